/*
 * Subclass of GestionApp that passes every argument to the parent constructor unchanged and adds
 * nothing of its own.
 */
package com.selridex.utils;

import android.app.*;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.*;

public class MyGestionApp extends GestionApp {

  public MyGestionApp(Application application, Activity activity, String identifiant, boolean isTest, String link, MyBddParam myBddParam, MyFonts mf, onEventGestionApp event, MyLoadingAbstract myLoadingAbstract) {
    super(application, activity, identifiant, isTest, link, myBddParam, mf, event, myLoadingAbstract);
  }
}
