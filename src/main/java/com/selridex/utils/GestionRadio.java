/*
 * Tracks the current radio and a playback state code: 0 playing, 1 buffering, 2 stopped, 3 error,
 * starting stopped. A radio with id -1 is treated as no radio, so setPlay is ignored until one is
 * set. It also toggles and stores favourites and forwards user actions to gestionApp.
 */
package com.selridex.utils;

import android.os.Bundle;

import com.radios.radiolib.objet.UneRadio;
import com.selridex.bosnie.MainActivity;
import com.selridex.objet.JsonData;

public class GestionRadio {
  MainActivity activity;
  UneRadio radioCourante = new UneRadio();
  int etatCourant = 2;

  public GestionRadio(MainActivity activity, Bundle savedInstanceState, JsonData jsonData) {
    this.activity = activity;
  }

  public UneRadio getRadioCourante() {
    return radioCourante;
  }

  public int getEtatCourant() {
    return etatCourant;
  }

  public void setPlay() {
    // setPlayForce sets playing even without a radio.
    if (radioCourante.getId() != -1)
      etatCourant = 0;
  }

  public void setPlayForce() {
    etatCourant = 0;
  }

  public void setStop() {
    etatCourant = 2;
  }

  public void setError() {
    etatCourant = 3;
  }

  public void setBuffering(UneRadio radio) {
    // A null radio keeps the current one but still switches to buffering.
    if (radio != null)
      radioCourante = radio;
    etatCourant = 1;
  }

  public void reInitRadioCourante() {
    radioCourante = new UneRadio();
  }

  public void setRadioCouranteIfNotSet(UneRadio radio) {
    if (radioCourante.getId() == -1)
      radioCourante = radio;
  }

  public void setLikeRevert(UneRadio radio) {
    radio.FAV = !radio.FAV;
    // Stored as text under "fav_" plus the radio id, for example "fav_12" with value "true".
    activity.myBddParam.set("fav_" + radio.getId(), radio.FAV);
    if (radio.getId() == radioCourante.getId())
      radioCourante.FAV = radio.FAV;
  }

  public void majRadioCouranteFromApi(JsonData jsonData) {
    // Swaps in the fresh API object with the same id, so later reads see its current fields.
    for (UneRadio r : jsonData.radios)
      if (r.getId() == radioCourante.getId())
        radioCourante = r;
  }

  public void addAction() {
    if (activity.gestionApp != null)
      activity.gestionApp.addAction();
  }
}
