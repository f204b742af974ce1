/*
 * String key-value store on the param table. set writes any value as String.valueOf text and
 * replaces an existing row with the same key. Typed getters parse that text back and fall back to
 * defaults for missing keys. The other helpers are fixed keys over get and set, some of them named
 * by GestionApp constants.
 */
package com.selridex.utils;

import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.radios.radiolib.objet.ObjAlarm;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.selridex.objet.JsonData;

import java.util.UUID;

public class MyBddParam {
  SQLiteDatabase db;

  public MyBddParam(SQLiteDatabase db) {
    this.db = db;
  }

  public String get(String cle, String defaut) {
    try (Cursor c = db.rawQuery("SELECT valeur FROM param WHERE cle = ?", new String[]{cle})) {
      // Returns the first matching row or the default; the cursor is closed by try-with-resources.
      return c.moveToFirst() ? c.getString(0) : defaut;
    }
  }

  public void set(String cle, Object valeur) {
    ContentValues v = new ContentValues();
    v.put("cle", cle);
    v.put("valeur", String.valueOf(valeur));
    // CONFLICT_REPLACE makes set an upsert: set("boost", 5) writes "5" even when a row for boost
    // already exists.
    db.insertWithOnConflict("param", null, v, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public boolean is(String cle) {
    // Only the text "true", in any letter case, gives true; a missing key gives false.
    return Boolean.parseBoolean(get(cle, "false"));
  }

  public void AddNbLaunch() {
    set("nb_launch", getNbLaunch() + 1);
  }

  public int getNbLaunch() {
    // Throws NumberFormatException if the stored text is not an integer.
    return Integer.parseInt(get("nb_launch", "0"));
  }

  public String getSortBy() {
    return get("sort_by", "clics");
  }

  public String getOrderBy() {
    return get("order_by", "desc");
  }

  public ObjAlarm getAlarm() {
    try {
      // A missing alarm passes null to ObjAlarm, and any exception from parsing returns null.
      return new ObjAlarm(get("alarm", null));
    } catch (Exception e) {
      return null;
    }
  }

  public String getIdentifiant(Context context) {
    String id = get("identifiant", null);
    // Generated once and then read back on every later call.
    if (id == null)
      set("identifiant", id = UUID.randomUUID().toString());
    return id;
  }

  public JsonData getJsonData() {
    return new JsonData(get("json_data", "{}"));
  }

  public ParamGestionApp getParamGestionApp() {
    try {
      // Missing settings parse "{}", and malformed stored text falls back to the no-argument
      // ParamGestionApp.
      return new ParamGestionApp(get(GestionApp.PARAM, "{}"));
    } catch (Exception e) {
      return new ParamGestionApp();
    }
  }

  public boolean isAdsRemoved() {
    return is(GestionApp.ADS_REMOVED);
  }

  public void setAdsRemoved(boolean removed) {
    set(GestionApp.ADS_REMOVED, removed);
  }

  public void setPopupPodcastDontDisplayAnymore(boolean dontDisplay) {
    set(GestionApp.POPUP_PODCAST, dontDisplay);
  }

  public void setPopupRemoveAdsDontDisplayAnymore(boolean dontDisplay) {
    set(GestionApp.POPUP_REMOVE_ADS, dontDisplay);
  }

  public void setRatingDone(boolean done) {
    set(GestionApp.RATING_DONE, done);
  }
}
