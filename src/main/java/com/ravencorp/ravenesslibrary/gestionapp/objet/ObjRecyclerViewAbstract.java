/*
 * Base of every list row, whose type picks the view; NATIVE is one shared marker for ad slots.
 */
package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {
  public static final int TYPE_NATIVE = 101;
  public static final ObjRecyclerViewAbstract NATIVE = new ObjRecyclerViewAbstract() {
    @Override
    public int itemType() {
      return TYPE_NATIVE;
    }
  };

  public abstract int itemType();
}
