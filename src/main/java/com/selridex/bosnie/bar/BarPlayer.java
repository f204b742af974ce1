/*
 * Player bar: shows the playing radio, its current title and a history of titles, and drives the
 * music stream volume. The close button marks the bar as wanting to close and lets the activity
 * decide whether to hide it; tapping the title bar opens the history popup. BarTitre holds the
 * title, the media route button and the buffering spinner, whose visibility doubles as the
 * buffering state.
 */
package com.selridex.bosnie.bar;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.*;

import com.radios.radiolib.objet.UneRadio;
import com.selridex.bosnie.*;
import com.selridex.bosnie.page.PageAbstract;

public class BarPlayer extends PageAbstract {
  public ImageView ivBlockDetailLectureBtPlayPause, ivBlockDetailLectureBtLike;
  public View ivBlockDetailLectureBtGooglePlus;
  public SeekBar seekBar_volume;
  public BarTitre barTitre;
  /**
   * Set by the close button just before the activity rechecks whether the bar may stay open.
   */
  public boolean wantToBeClosed = true;
  TextView tvNom;
  RelativeLayout containerHistoric;
  LinearLayout llHistoric;
  String dernierTitre = "";

  public BarPlayer(View root, MainActivity activity, RelativeLayout containerHistoric, View barTitre) {
    super(root, activity);
    this.containerHistoric = containerHistoric;
    this.barTitre = new BarTitre(barTitre);
    tvNom = root.findViewById(R.id.tv_nom_radio);
    ivBlockDetailLectureBtPlayPause = root.findViewById(R.id.iv_play_pause);
    ivBlockDetailLectureBtLike = root.findViewById(R.id.iv_like);
    ivBlockDetailLectureBtGooglePlus = root.findViewById(R.id.tv_rating);
    seekBar_volume = root.findViewById(R.id.sb_volume);
    llHistoric = containerHistoric.findViewById(R.id.ll_historic);
    root.findViewById(R.id.tv_close).setOnClickListener(v -> {
      wantToBeClosed = true;
      activity.checkCanOpenBarPlayer();
    });
    barTitre.setOnClickListener(v -> containerHistoric.setVisibility(View.VISIBLE));
    AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    // Range and position are read once here; the bar does not follow volume changes made
    // elsewhere.
    seekBar_volume.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    seekBar_volume.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
    seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sets the system volume on every change, from the user or from code, with flags 0 so no
        // system volume UI appears.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }

  public void setTitreEnCours(UneRadio radio, String titre, boolean hasInternet) {
    tvNom.setText(radio.nom);
    // An empty title falls back to the radio name.
    barTitre.tvTitre.setText(titre.isEmpty() ? radio.nom : titre);
    // Newest titles go on top and a repeat is skipped, but an empty title in between resets the
    // last title, so A, A, empty, A adds A twice.
    if (!titre.isEmpty() && !titre.equals(dernierTitre)) {
      TextView tv = new TextView(root.getContext());
      tv.setText(titre);
      tv.setPadding(24, 16, 24, 16);
      llHistoric.addView(tv, 0);
    }
    dernierTitre = titre;
  }

  public boolean isPopupHistoVisible() {
    return containerHistoric.getVisibility() == View.VISIBLE;
  }

  public void closePopupHisto() {
    containerHistoric.setVisibility(View.GONE);
  }

  public static class BarTitre extends PageAbstract {
    public View media_route_button;
    public MyBuffering myBuffering;
    TextView tvTitre;

    BarTitre(View root) {
      // No activity is passed; BarTitre only wraps its own views.
      super(root, null);
      tvTitre = root.findViewById(R.id.tv_titre_en_cours);
      media_route_button = root.findViewById(R.id.media_route_button);
      myBuffering = new MyBuffering(root.findViewById(R.id.pb_buffering));
    }
  }

  public static class MyBuffering {
    ProgressBar pb;

    MyBuffering(ProgressBar pb) {
      this.pb = pb;
    }

    public void start() {
      pb.setVisibility(View.VISIBLE);
    }

    public void stop() {
      pb.setVisibility(View.GONE);
    }

    /**
     * The buffering state is the spinner's visibility, so start() and stop() are the only writers
     * of it here.
     */
    public boolean isBuffering() {
      return pb.getVisibility() == View.VISIBLE;
    }
  }
}
