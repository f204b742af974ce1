/*
 * Remote ad and popup settings parsed from JSON. Missing flags read as false and missing campaigns
 * as null, the same as the empty constructor that stands before any reply; invalid JSON throws
 * from the constructor.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

import org.json.JSONObject;

public class ParamGestionApp {
  public boolean BANNER_SOUS_LIST, REMOVE_ADS, LINK_ALL_APPS_ALLOWED, POPUP_RATING, POPUP_REMOVE_ADS, IS_EU;
  public Campagne autopromo_popup_podcast, autopromo_banner;

  public ParamGestionApp() {
  }

  public ParamGestionApp(String json) throws Exception {
    JSONObject o = new JSONObject(json);
    BANNER_SOUS_LIST = o.optBoolean("BANNER_SOUS_LIST");
    REMOVE_ADS = o.optBoolean("REMOVE_ADS");
    LINK_ALL_APPS_ALLOWED = o.optBoolean("LINK_ALL_APPS_ALLOWED");
    POPUP_RATING = o.optBoolean("POPUP_RATING");
    POPUP_REMOVE_ADS = o.optBoolean("POPUP_REMOVE_ADS");
    IS_EU = o.optBoolean("IS_EU");
    autopromo_popup_podcast = Campagne.fromJson(o.optJSONObject("autopromo_popup_podcast"));
    autopromo_banner = Campagne.fromJson(o.optJSONObject("autopromo_banner"));
  }
}
