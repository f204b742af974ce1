/*
 * On an instance-ID token refresh, deletes the token for the subclass's authorized entity and
 * scope, then saves getToken() in the private "gcm" preferences under the sender id key;
 * subclasses supply all four values.
 */
package com.radios.radiolib.gcm;

import android.content.Context;

import com.google.android.gms.iid.*;

public abstract class GcmInstanceIDListenerServiceAbstract extends InstanceIDListenerService {

  public abstract String getAuthorizedEntity();

  public abstract String getToken();

  public abstract String getSenderId();

  public abstract String getScope();

  public Context getContext() {
    return this;
  }

  @Override
  public void onTokenRefresh() {
    InstanceID.getInstance(getContext()).deleteToken(getAuthorizedEntity(), getScope());
    getContext().getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString(getSenderId(), getToken()).commit();
  }
}
