/*
 * Runs one MediaPlayer for the current radio inside a bound service and reports its events to a
 * single OnPlayerListener. play() replaces the previous stream, prepares the new one
 * asynchronously and starts a background thread that reads ICY titles; stop() releases the player
 * and its loudness enhancer and orphans that thread. A media session routes hardware keys to the
 * listener, a main-looper handler drives the sleep timer, and a static boost level applies to the
 * instance created last.
 */
package com.radios.radiolib.service;

import android.app.Service;
import android.content.Intent;
import android.media.*;
import android.media.audiofx.LoudnessEnhancer;
import android.media.session.MediaSession;
import android.os.*;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.io.*;
import java.net.*;
import java.util.regex.*;

import stub.ads.AdNetwork;

public class PlayerService extends Service {
  /**
   * Set in onCreate so the static setBoost can reach the live instance.
   */
  static PlayerService current;
  static int boost = 0;
  public UneRadio radio = new UneRadio();
  public MediaSession session;
  MediaPlayer mp;
  public LoudnessEnhancer enhancer;
  /**
   * The current title thread; replacing or clearing it makes the old thread leave its loop and
   * makes postTitle drop its results.
   */
  Thread icy;
  int secondes;
  MyPlayerAbstract.OnPlayerListener listener;
  /**
   * Main-looper handler used for timer ticks and for delivering titles from the reader thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());

  public class LocalBinder extends Binder {
    public PlayerService getService() {
      return PlayerService.this;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    current = this;
    session = new MediaSession(this, "radio");
    session.setCallback(mediaKeys);
    session.setActive(true);
  }

  /**
   * The listener must be set before any key arrives, since these callbacks call it without a
   * check.
   */
  public MediaSession.Callback mediaKeys = new MediaSession.Callback() {
    @Override
    public void onSkipToNext() {
      listener.OnPlayerNextAsked();
    }

    @Override
    public void onSkipToPrevious() {
      listener.OnPlayerPreviousAsked();
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
      listener.OnPlayerFindAsked(query);
    }

    @Override
    public void onPause() {
      stop();
      listener.OnPlayerPauseListener();
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    return new LocalBinder();
  }

  public void setListener(MyPlayerAbstract.OnPlayerListener listener) {
    this.listener = listener;
  }

  /**
   * True from play() until stop(), including while the stream is still preparing.
   */
  public boolean isPlaying() {
    return mp != null;
  }

  public void play(UneRadio r) throws IOException {
    stop();
    radio = r;
    mp = new MediaPlayer();
    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
    // Boost is applied only once the player has started, because the enhancer attaches to the
    // player's audio session.
    mp.setOnPreparedListener(p -> {
      p.start();
      applyBoost();
      listener.OnPlayerPlayListener();
    });
    mp.setOnBufferingUpdateListener((p, percent) -> listener.OnPlayerBufferingListener(percent));
    // Returning true marks the error as handled, so MediaPlayer does not also call a completion
    // listener.
    mp.setOnErrorListener((p, what, extra) -> {
      stop();
      listener.OnPlayerErrorListener("error " + what, true);
      listener.OnPlayerErrorListenerAdmin(what + "/" + extra + " " + r.url);
      return true;
    });
    try {
      mp.setDataSource(r.url);
    } catch (IOException e) {
      // A rejected URL releases the half-built player before the exception reaches the caller,
      // leaving isPlaying() false.
      stop();
      throw e;
    }
    mp.prepareAsync();
    listener.OnPlayerServiceStreamChange(r.nom);
    listener.OnPlayerTitleChangeListener("", true);
    listener.OnPlayerBufferingListener(0);
    readTitles(r.url);
  }

  public void stop() {
    // Clearing icy ends the title loop at its next check and turns any pending postTitle from it
    // into a no-op.
    icy = null;
    if (enhancer != null)
      enhancer.release();
    enhancer = null;
    if (mp != null)
      mp.release();
    mp = null;
  }

  void readTitles(String url) {
    (icy = new Thread(() -> {
      try {
        URLConnection c = new URL(url).openConnection();
        c.setRequestProperty("Icy-MetaData", "1");
        // icy-metaint gives the number of audio bytes between metadata blocks; it is 0 when the
        // header is absent, and then the loop never runs.
        int metaint = c.getHeaderFieldInt("icy-metaint", 0);
        handler.post(() -> listener.onPlayerStreamFormat(c.getContentType()));
        DataInputStream in = new DataInputStream(c.getInputStream());
        while (metaint > 0 && icy == Thread.currentThread()) {
          in.readFully(new byte[metaint]);
          // The length byte counts 16-byte units: a byte of 3 means a 48-byte block, 0 means no
          // title this time. At end of stream read() returns -1, the negative size throws, and the
          // catch posts an empty title.
          byte[] meta = new byte[in.read() * 16];
          in.readFully(meta);
          // Takes the text between StreamTitle=' and the next '; so a block holding StreamTitle='A
          // - B'; yields A - B.
          Matcher m = Pattern.compile("StreamTitle='(.*?)';").matcher(new String(meta, "UTF-8"));
          if (m.find())
            postTitle(m.group(1), true);
        }
        in.close();
      } catch (Exception e) {
        postTitle("", false);
      }
    })).start();
  }

  void postTitle(String title, boolean hasInternet) {
    // Captured here because inside the posted runnable currentThread would be the main thread.
    Thread t = Thread.currentThread();
    handler.post(() -> {
      if (icy == t)
        listener.OnPlayerTitleChangeListener(title, hasInternet);
    });
  }

  Runnable tick = new Runnable() {
    @Override
    public void run() {
      // Counts down one second per tick: ActivateTimer(2) reports 120, then 119 a second later,
      // and playback stops when the count reaches 0.
      listener.OnPlayerTimerListener(--secondes);
      if (secondes > 0)
        handler.postDelayed(this, 1000);
      else {
        stop();
        listener.OnPlayerStopListener();
      }
    }
  };

  public void ActivateTimer(int minutes) {
    // Cancels any running countdown so two timers never tick together.
    handler.removeCallbacks(tick);
    secondes = minutes * 60;
    listener.OnPlayerTimerListener(secondes);
    handler.postDelayed(tick, 1000);
  }

  public void DeactivateTimer() {
    handler.removeCallbacks(tick);
    listener.OnPlayerTimerListener(secondes = 0);
  }

  public void initTargetSpot(int nbLaunch, ParamGestionApp paramGestionApp, AudioManager audioManager, Object x) {
    AdNetwork.initAudioAds(this, nbLaunch, audioManager);
  }

  /**
   * Kept static so a later play() picks it up; a running instance is updated at once.
   */
  public static void setBoost(int level) {
    boost = level;
    if (current != null)
      current.applyBoost();
  }

  void applyBoost() {
    if (mp == null)
      return;
    if (enhancer == null)
      enhancer = new LoudnessEnhancer(mp.getAudioSessionId());
    // setTargetGain takes millibels, so level 3 gives 300 mB, a 3 dB boost; level 0 disables the
    // enhancer.
    enhancer.setTargetGain(boost * 100);
    enhancer.setEnabled(boost > 0);
  }
}
