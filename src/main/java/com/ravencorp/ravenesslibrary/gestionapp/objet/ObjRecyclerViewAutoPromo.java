/*
 * A list row carrying a promo campaign, typed 102 to differ from native ads and radios.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

public class ObjRecyclerViewAutoPromo extends ObjRecyclerViewAbstract {
  public Campagne campagne;

  public ObjRecyclerViewAutoPromo(Campagne campagne) {
    this.campagne = campagne;
  }

  @Override
  public int itemType() {
    return 102;
  }
}
