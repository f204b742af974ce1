/*
 * Connects to the billing store for the remove-ads product and reports, at most once, when that
 * purchase is found.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.app.Activity;

import stub.billing.BillingStore;

public class MyInApp implements BillingStore.Listener {
  public static final String SKU_REMOVE_ADS = "remove_ads";
  public String skuDetails = null;
  Activity activity;
  OnEvent onEvent;
  boolean adsRemoved;

  public interface OnEvent {
    void hasAdsRemoved();

    void skuInAvaliable();
  }

  public MyInApp(Activity activity, OnEvent onEvent, boolean adsRemoved) {
    this.activity = activity;
    this.onEvent = onEvent;
    this.adsRemoved = adsRemoved;
    BillingStore.connect(this, SKU_REMOVE_ADS);
  }

  @Override
  public void onSkuDetails(String details) {
    skuDetails = details;
    onEvent.skuInAvaliable();
    // Rechecks the purchase once product details arrive, so a purchase made earlier is detected at
    // startup.
    onPurchase();
  }

  @Override
  public void onPurchase() {
    // The flag makes hasAdsRemoved fire only once; an instance built with adsRemoved true never
    // fires it.
    if (!adsRemoved && BillingStore.isPurchased(SKU_REMOVE_ADS)) {
      adsRemoved = true;
      onEvent.hasAdsRemoved();
    }
  }

  public void askRemoveAds() {
    BillingStore.purchase(activity, SKU_REMOVE_ADS);
  }
}
