/*
 * An alarm time tied to a radio, built from a radio or from JSON and written back by toJson with
 * the same five keys both ways.
 */
package com.radios.radiolib.objet;

import org.json.JSONObject;

public class ObjAlarm {
  public int heure, minute, radioId;
  public String nomRadio = "";
  public boolean actif;

  public ObjAlarm(int heure, int minute, UneRadio radio) {
    this.heure = heure;
    this.minute = minute;
    radioId = radio.getId();
    nomRadio = radio.nom;
    actif = true;
  }

  /**
   * Every key is required: a missing or mistyped field throws, so a partial record never loads.
   */
  public ObjAlarm(String json) throws Exception {
    JSONObject o = new JSONObject(json);
    heure = o.getInt("heure");
    minute = o.getInt("minute");
    radioId = o.getInt("radioId");
    nomRadio = o.getString("nomRadio");
    actif = o.getBoolean("actif");
  }

  public String toJson() throws Exception {
    return new JSONObject().put("heure", heure).put("minute", minute).put("radioId", radioId).put("nomRadio", nomRadio).put("actif", actif).toString();
  }
}
