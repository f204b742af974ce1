package com.ravencorp.ravenesslibrary.gestionapp.objet;

public abstract class ObjRecyclerViewAbstract {
  public static final int TYPE_NATIVE = 101;

  public abstract int itemType();
}
