// Stand-in for the cast device support, which can't be had here: it finds no cast device, so the
// cast button stays hidden.
package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.view.View;

public class MyCast {

  public interface onEvent {
    void onConnectedToCast(boolean isConnected);

    void showBtCast(boolean showBtCast);

    void onConnectedVolume(double volume);

    void castAvaliable(boolean isAvaliable);
  }

  public MyCast(Context context, View mediaRouteButton, onEvent event) {
    event.showBtCast(false);
  }
}
