// Stand-in for the app store's billing service, which can't be had here. It answers unpaid:
// only a test's own call to setPurchased marks a product paid.
package stub.billing;

import android.app.Activity;
import android.os.*;

import java.util.*;

public class BillingStore {
  static final Set<String> purchased = new HashSet<>();
  static Listener listener;

  public interface Listener {
    void onSkuDetails(String details);

    void onPurchase();
  }

  public static void connect(Listener l, String sku) {
    listener = l;
    new Handler(Looper.getMainLooper()).post(() -> l.onSkuDetails(sku + ": 1.99 EUR"));
  }

  public static boolean isPurchased(String sku) {
    return purchased.contains(sku);
  }

  public static void purchase(Activity activity, String sku) {
    new Handler(Looper.getMainLooper()).post(listener::onPurchase);
  }

  public static void setPurchased(String sku, boolean paid) {
    if (paid)
      purchased.add(sku);
    else
      purchased.remove(sku);
    listener.onPurchase();
  }
}
