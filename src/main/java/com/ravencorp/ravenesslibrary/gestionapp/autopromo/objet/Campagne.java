/*
 * A promotion campaign read from JSON: a link plus the texts of its promo screen.
 */
package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

import org.json.JSONObject;

public class Campagne {
  public String link;
  public PromoInter promo_inter = new PromoInter();

  public static class PromoInter {
    public String titre, message, cta_text, sous_titre;
  }

  public static Campagne fromJson(JSONObject o) {
    // A missing campaign stays null so callers can test for it; a present one must contain
    // promo_inter, and absent text fields become empty strings.
    if (o == null)
      return null;
    Campagne c = new Campagne();
    JSONObject p = o.optJSONObject("promo_inter");
    c.link = o.optString("link");
    c.promo_inter.titre = p.optString("titre");
    c.promo_inter.message = p.optString("message");
    c.promo_inter.cta_text = p.optString("cta_text");
    c.promo_inter.sous_titre = p.optString("sous_titre");
    return c;
  }
}
