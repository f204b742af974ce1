/*
 * Binds to PlayerService as soon as it is built and forwards play and stop to it once connected.
 * The listener is kept here and handed to the service on connection, so it can be set before or
 * after binding. On connection the listener learns whether a stream is already running, and a main
 * activity context gets the chance to play a radio named by its intent.
 */
package com.radios.radiolib.utils;

import android.content.*;
import android.os.IBinder;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.service.PlayerService;

public abstract class MyPlayerAbstract implements ServiceConnection {
  public PlayerService mService;
  protected Context context;
  OnPlayerListener listener;

  public interface OnPlayerListener {
    void OnPlayerServiceStreamChange(String title);

    void onPlayerStreamFormat(String s);

    void OnPlayerPlayListener();

    void OnPlayerInitNotPlayingListener();

    void OnPlayerInitPlayingListener(UneRadio myRadio);

    void OnPlayerPauseListener();

    void OnPlayerStopListener();

    void OnPlayerBufferingListener(int buffering);

    void OnPlayerErrorListener(String error, boolean notifyUser);

    void OnPlayerErrorListenerAdmin(String error);

    void OnPlayerNextAsked();

    void OnPlayerPreviousAsked();

    void OnPlayerTitleChangeListener(String title, boolean hasInternet);

    void OnPlayerTimerListener(int timeToEnd);

    void OnPlayerFindAsked(String query);
  }

  public MyPlayerAbstract(Context context) {
    this.context = context;
    // Binding is asynchronous, so mService stays null until onServiceConnected; play() requires
    // that connection to have happened.
    context.bindService(new Intent(context, PlayerService.class), this, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    mService = ((PlayerService.LocalBinder) binder).getService();
    mService.setListener(listener);
    // A listener must be set before the connection completes, as it is called here without a
    // check.
    if (mService.isPlaying())
      listener.OnPlayerInitPlayingListener(mService.radio);
    else
      listener.OnPlayerInitNotPlayingListener();
    if (context instanceof MyMainActivity)
      ((MyMainActivity) context).checkIfRadioWidgetToPlay();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    mService = null;
  }

  public void SetOnPlayerListener(OnPlayerListener listener) {
    this.listener = listener;
    if (mService != null)
      mService.setListener(listener);
  }

  public void play(UneRadio radio) throws Exception {
    mService.play(radio);
    // Starting the service as well as binding it keeps it running after the context unbinds.
    context.startService(new Intent(context, PlayerService.class));
  }

  public void stop() {
    if (mService != null)
      mService.stop();
  }

  public boolean isPlaying() {
    return mService != null && mService.isPlaying();
  }
}
