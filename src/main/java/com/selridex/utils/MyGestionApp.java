package com.selridex.utils;

import android.app.*;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.*;

public class MyGestionApp extends GestionApp {
  MyBddParam myBddParam;

  public MyGestionApp(Application application, Activity activity, String identifiant, boolean isTest, String link, MyBddParam myBddParam, MyFonts mf, onEventGestionApp event, MyLoadingAbstract myLoadingAbstract) {
    super(application, activity, identifiant, isTest, link, mf, event, myLoadingAbstract);
    this.myBddParam = myBddParam;
  }

  @Override
  protected String get(String cle, String defaut) {
    return myBddParam.get(cle, defaut);
  }

  @Override
  protected void set(String cle, Object valeur) {
    myBddParam.set(cle, valeur);
  }
}
