/*
 * Player built on MyPlayerAbstract that also creates a MyCast for the given route button and
 * listener when it is constructed.
 */
package com.selridex.utils;

import android.content.Context;
import android.view.View;

import com.radios.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

public class MyPlayer extends MyPlayerAbstract {
  MyCast myCast;

  public MyPlayer(Context context, View mediaRouteButton, MyCast.onEvent onEvent) {
    super(context);
    myCast = new MyCast(context, mediaRouteButton, onEvent);
  }
}
