/*
 * Keeps the raw radio JSON text and the radios parsed from its "radios" array. A missing array
 * gives an empty list, and a parse error stops the loop but keeps the radios read before it.
 */
package com.selridex.objet;

import com.radios.radiolib.objet.UneRadio;

import org.json.*;

import java.util.*;

public class JsonData {
  public String json;
  public List<UneRadio> radios = new ArrayList<>();

  public JsonData(String json) {
    this.json = json;
    try {
      JSONArray a = new JSONObject(json).optJSONArray("radios");
      for (int i = 0; a != null && i < a.length(); i++)
        radios.add(new UneRadio(a.getJSONObject(i)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
