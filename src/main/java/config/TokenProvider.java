/*
 * Asks InstanceID for a token for the configured authorized_entity, with scope defaulting to ""
 * when the property is absent.
 */
package config;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

import java.util.Properties;

public class TokenProvider {
  Properties config;

  public TokenProvider(Properties config) {
    this.config = config;
  }

  public String getToken(Context context) {
    return InstanceID.getInstance(context).getToken(config.getProperty("authorized_entity"), config.getProperty("scope", ""));
  }
}
