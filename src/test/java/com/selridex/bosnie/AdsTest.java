package com.selridex.bosnie;

import static com.selridex.bosnie.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.ads.AdNetwork;
import stub.billing.BillingStore;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

  static String popup() throws Exception {
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    return text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_titre));
  }

  static void tap(int id) {
    ShadowDialog.getLatestDialog().findViewById(id).performClick();
  }

  @Test
  public void paramsAreAppliedAndCachedForOffline() throws Exception {
    MainActivity a = start();
    waitFor(() -> shown(a, R.id.tv_remove_ads));
    assertTrue(shown(a, R.id.ll_remove_ads) && shown(a, R.id.ll_all_apps) && shown(a, R.id.ll_podcasts));
    assertEquals(4, ((ViewGroup) a.findViewById(R.id.ll_onglets)).getChildCount());
    proxy(1);
    MainActivity b = start(new Intent(), false);
    waitFor(() -> shown(b, R.id.ll_remove_ads));
    assertTrue(shown(b, R.id.iv_refresh));
    proxy(port);
  }

  @Test
  public void oneStartPopupWhileItsFlagAllows() throws Exception {
    start();
    assertEquals("Our podcasts", popup());
    tap(R.id.tv_do_not_display);
    start(new Intent(), false);
    assertEquals("Do you like this app?", popup());
    tap(R.id.ll_yes);
    MainActivity a = start(new Intent(), false);
    assertEquals("Remove all ads", popup());
    tap(R.id.ll_yes);
    waitFor(() -> true);
    assertTrue(shown(a, R.id.ll_remove_ads));
    assertFalse(a.myBddParam.isAdsRemoved());
  }

  @Test
  public void paidPurchaseRemovesEveryAdForGood() throws Exception {
    MainActivity a = start();
    waitFor(() -> a.myListViewRadio.list.size() == 11 && shown(a, R.id.tv_remove_ads));
    BillingStore.setPurchased("remove_ads", true);
    assertFalse(shown(a, R.id.tv_remove_ads) || shown(a, R.id.ll_remove_ads));
    assertEquals(10, a.myListViewRadio.list.size());
    BillingStore.setPurchased("remove_ads", false);
    MainActivity b = start(new Intent(), false);
    assertTrue(b.myBddParam.isAdsRemoved());
    assertEquals(10, b.myListViewRadio.list.size());
    assertFalse(shown(b, R.id.tv_remove_ads));
  }

  @Test
  public void autoPromoBannerOpensItsLink() throws Exception {
    MainActivity a = start();
    ViewGroup banner = a.findViewById(R.id.ll_native_ads);
    waitFor(() -> banner.getChildCount() == 1);
    banner.getChildAt(0).performClick();
    assertEquals("http://apps.radio.example/", shadowOf(a).getNextStartedActivity().getDataString());
  }

  @Test
  public void bannersFollowTheirRule() throws Exception {
    MainActivity a = start();
    assertFalse(shown(a, R.id.main_ad_bottom));
    click(a, "BN Radio");
    assertTrue(shown(a, R.id.main_ad_bottom) && shown(a, R.id.main_ad_middle));
    click(a, R.id.tv_menu);
    assertFalse(shown(a, R.id.main_ad_bottom));
  }

  @Test
  public void everyFifthActionAsksForAnInterstitial() throws Exception {
    MainActivity a = start();
    waitFor(() -> AdNetwork.interstitialsShown > 0);
    int before = AdNetwork.interstitialsShown;
    for (int i = 0; i < 5; i++)
      a.addAction();
    assertEquals(before + 1, AdNetwork.interstitialsShown);
  }
}
