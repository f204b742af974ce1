/*
 * Loads push.properties from the app assets. A missing or unreadable file is printed and yields an
 * empty or partly loaded Properties rather than an error.
 */
package config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ConfigReader {
  Context context;

  public ConfigReader(Context context) {
    this.context = context;
  }

  public Properties read() {
    Properties p = new Properties();
    try (InputStream in = context.getAssets().open("push.properties")) {
      p.load(in);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return p;
  }
}
