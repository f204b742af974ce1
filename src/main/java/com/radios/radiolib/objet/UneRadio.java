/*
 * A station row for the list, read from JSON with the id falling back to -1 and the name and URL
 * to empty strings.
 */
package com.radios.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.json.JSONObject;

public class UneRadio extends ObjRecyclerViewAbstract {
  public static final int TYPE_RADIO = 0;
  int id = -1;
  int idInterne = -1;
  public String nom = "";
  public String url = "";
  public boolean FAV = false;

  public UneRadio() {
  }

  public UneRadio(JSONObject o) {
    id = o.optInt("id", -1);
    // The internal id starts equal to the server id; both stay -1 when the JSON has no id.
    idInterne = id;
    nom = o.optString("nom");
    url = o.optString("url");
  }

  public int getId() {
    return id;
  }

  public int getIdInterne() {
    return idInterne;
  }

  /**
   * Always false here, since itemType() returns TYPE_RADIO; only a subclass with another type
   * would count as an ad.
   */
  public boolean isAd() {
    return itemType() != TYPE_RADIO;
  }

  @Override
  public int itemType() {
    return TYPE_RADIO;
  }
}
