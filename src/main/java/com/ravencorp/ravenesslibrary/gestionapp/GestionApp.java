/*
 * Drives the startup ad and popup flow: run() loads the cached parameters and ad flag and fetches
 * fresh ones, then onParam shows at most one popup, adds banner and native rows, and shows an
 * interstitial before closing the loading screen. Afterwards addAction shows an interstitial every
 * few user actions unless ads were removed.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.*;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.*;
import com.selridex.utils.*;

import stub.ads.AdNetwork;

public class GestionApp {
  public static final String PARAM = "param_gestion_app", ADS_REMOVED = "ads_removed", POPUP_PODCAST = "popup_podcast_dont_display",
      POPUP_REMOVE_ADS = "popup_remove_ads_dont_display", RATING_DONE = "rating_done";
  /**
   * With 5, the 5th, 10th and 15th actions each trigger an interstitial.
   */
  public static final int ACTIONS_PER_INTER = 5;
  public int placementAdChoiceAdmob = 0;
  public MyLoadingAbstract myLoadingAbstract;
  Activity activity;
  String link;
  MyBddParam myBddParam;
  onEventGestionApp event;
  ParamGestionApp param = new ParamGestionApp();
  public boolean adsRemoved;
  int nbActions = 0;

  public interface onEventGestionApp {
    void onInterClosed();

    void onClickNative();

    void showRemoveAdsPopup();

    void onParamReceived(ParamGestionApp paramGestionApp);

    void onNativeReceived(ObjRecyclerViewAbstract objRecycler);

    void showPopupPodcast(Campagne campagne);

    void displayBtSettingGrpd(boolean isEu);

    void askRemoveAds();

    void showRating();

    void onNativeInterToDisplay(ObjRecyclerViewAbstract objNative);

    void loadingAndInterClosed();
  }

  public GestionApp(Application application, Activity activity, String identifiant, boolean isTest, String link, MyBddParam myBddParam, MyFonts mf, onEventGestionApp event, MyLoadingAbstract myLoadingAbstract) {
    this.activity = activity;
    this.myBddParam = myBddParam;
    this.link = link;
    this.event = event;
    this.myLoadingAbstract = myLoadingAbstract;
  }

  public ParamGestionApp getParamGestionApp() {
    return param;
  }

  public void run() {
    // Cached values come first, so a failed fetch still leaves usable parameters.
    adsRemoved = myBddParam.isAdsRemoved();
    param = myBddParam.getParamGestionApp();
    WsApi wsApi = new WsApi(activity, null, null);
    WsApi.async(() -> wsApi.get(link), this::onParam);
  }

  void onParam(String json) {
    // If the reply does not parse, the cached parameters from run() stay in use and nothing is
    // saved, but the flow below still runs.
    try {
      param = new ParamGestionApp(json);
      myBddParam.set(PARAM, json);
    } catch (Exception e) {
    }
    event.onParamReceived(param);
    event.displayBtSettingGrpd(param.IS_EU);
    // Popups are exclusive and ranked: podcast promo, then rating, then remove-ads; each is
    // skipped once its stored flag is set.
    if (param.autopromo_popup_podcast != null && !myBddParam.is(POPUP_PODCAST))
      event.showPopupPodcast(param.autopromo_popup_podcast);
    else if (param.POPUP_RATING && !myBddParam.is(RATING_DONE))
      event.showRating();
    else if (param.REMOVE_ADS && param.POPUP_REMOVE_ADS && !adsRemoved && !myBddParam.is(POPUP_REMOVE_ADS))
      event.showRemoveAdsPopup();
    if (param.autopromo_banner != null)
      event.onNativeReceived(new ObjRecyclerViewAutoPromo(param.autopromo_banner));
    // With ads removed the loading screen closes at once; otherwise it closes only after the
    // interstitial is dismissed.
    if (adsRemoved) {
      close();
      return;
    }
    event.onNativeReceived(ObjRecyclerViewAbstract.NATIVE);
    AdNetwork.showInterstitial(() -> {
      event.onInterClosed();
      close();
    });
  }

  void close() {
    if (myLoadingAbstract != null)
      myLoadingAbstract.forceClose();
    event.loadingAndInterClosed();
  }

  public void addAction() {
    // The counter rises on every call whether or not ads are removed; only the interstitial
    // depends on the flag.
    if (++nbActions % ACTIONS_PER_INTER == 0 && !adsRemoved)
      AdNetwork.showInterstitial(event::onInterClosed);
  }

  public void setAdsRemoved() {
    adsRemoved = true;
  }

  public void onPause() {
  }

  public void onResume() {
  }
}
