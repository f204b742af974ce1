// Stand-in for the push service's listener base, which can't be had here: the push service calls
// onTokenRefresh() on it when the app's token must be renewed.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onTokenRefresh() {
  }
}
