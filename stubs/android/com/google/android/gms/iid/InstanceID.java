// Stand-in for the push service's instance-id client, which can't be had here. It issues one token
// per install, entity and scope, kept until it is deleted.
package com.google.android.gms.iid;

import android.content.*;

import java.util.UUID;

public class InstanceID {
  SharedPreferences prefs;

  InstanceID(Context context) {
    prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
  }

  public static InstanceID getInstance(Context context) {
    return new InstanceID(context);
  }

  /**
   * Tokens here are local random UUIDs, unlike the real client, which fetches them from the push
   * service and may throw IOException.
   */
  public String getToken(String authorizedEntity, String scope) {
    String key = authorizedEntity + "|" + scope, token = prefs.getString(key, null);
    if (token == null)
      prefs.edit().putString(key, token = UUID.randomUUID().toString()).commit();
    return token;
  }

  public void deleteToken(String authorizedEntity, String scope) {
    prefs.edit().remove(authorizedEntity + "|" + scope).commit();
  }
}
