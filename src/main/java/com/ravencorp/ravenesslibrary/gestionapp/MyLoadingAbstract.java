/*
 * A loading screen that GestionApp can close on demand once startup ads finish.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

public abstract class MyLoadingAbstract {

  public abstract void forceClose();
}
