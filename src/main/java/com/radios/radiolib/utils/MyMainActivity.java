/*
 * Subclasses supply the ad manager, the list adapter and the play action; the radio check here
 * needs both the list and the bound player to be ready.
 */
package com.radios.radiolib.utils;

import android.app.Activity;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyInApp;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/** The base of the radio screen: the player, the purchase, and the radio that an alarm asks for. */
public abstract class MyMainActivity extends Activity {
  /** The extra of the launching intent that names the radio to play (set by the alarm). */
  public static final String EXTRA_RADIO_ID = "radio_id";
  protected MyPlayerAbstract player;
  public MyInApp myInApp;

  public abstract void checkDisplayBanner();

  public abstract GestionApp getGestionApp();

  public abstract MyRecyclerView getListView();

  public abstract void playRadio(UneRadio radio);

  /** Plays the radio that the launching intent names, once the list holds it and the player is bound, then drops the extra. */
  public void checkIfRadioWidgetToPlay() {
    int id = getIntent().getIntExtra(EXTRA_RADIO_ID, -1);
    // Runs from onServiceConnected and again after list data arrives, so whichever happens last
    // starts playback; player itself must already be assigned.
    if (id == -1 || getListView() == null || player.mService == null)
      return;
    for (ObjRecyclerViewAbstract o : getListView().list)
      if (o instanceof UneRadio && ((UneRadio) o).getId() == id) {
        // Removed before playing so later reloads or reconnections do not start the same radio
        // again.
        getIntent().removeExtra(EXTRA_RADIO_ID);
        playRadio((UneRadio) o);
        return;
      }
  }
}
