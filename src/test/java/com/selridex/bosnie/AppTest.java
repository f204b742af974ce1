/*
 * Robolectric tests that run MainActivity end to end against a local test server. All HTTP goes
 * through it via the JVM proxy properties, and the player service is bound in-process. Helpers
 * start the activity and wait until the radio list is loaded. They idle the main looper so
 * background results posted by WsApi.async arrive, and they find rows by radio name or views by
 * id. Each test drives taps, typing, back presses, permission results and looper time, then checks
 * views, stored parameters and the service.
 */
package com.selridex.bosnie;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.location.*;
import android.media.AudioManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import com.google.android.gms.iid.InstanceID;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.service.PlayerService;
import com.selridex.gcm.GcmInstanceIDListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stub.ads.AdNetwork;
import stub.billing.BillingStore;
import stub.server.Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
  /**
   * Port of the test server, set once per JVM; 0 means not started yet.
   */
  static int port;
  /**
   * Kept across starts so a later start can bind to a service that is already playing.
   */
  static PlayerService service;
  MainActivity a;

  // the host's part: stub server, media info, bound player service
  MainActivity start(Intent intent, boolean keepService) {
    try {
      // The server starts on any free port the first time, and all later HTTP goes to it through
      // the proxy settings.
      if (port == 0)
        proxy(port = Server.start(0).getAddress().getPort());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    // Every stream is reported as one hour long, so playback does not end by itself during a test.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    Application app = RuntimeEnvironment.getApplication();
    if (!keepService || service == null)
      service = Robolectric.setupService(PlayerService.class);
    // Binding PlayerService returns this service's binder, so the activity talks to the same
    // instance the tests check.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
    a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // Returns only once the loading spinner is gone, that is after the first list request has
    // finished.
    waitFor(() -> !shown(R.id.progressBar_loading_list_radio));
    return a;
  }

  MainActivity start() {
    return start(new Intent(), false);
  }

  static void proxy(int p) {
    // These standard JVM properties route plain HTTP connections through the given local port.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + p);
  }

  static void waitFor(BooleanSupplier condition) {
    // Up to 500 rounds of a 10 ms pause plus running due main-looper tasks, about five seconds in
    // all, before the final assert fails.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      LockSupport.parkNanos(10000000);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  static void idle(long ms) {
    // Advances the looper's fake clock, so timers and delayed posts due within ms run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  List<String> radios() {
    List<String> l = new ArrayList<>();
    // List items that are not radios are shown as "ad", so tests can check where ads are placed.
    a.myListViewRadio.list.forEach(o -> l.add(o instanceof UneRadio ? ((UneRadio) o).nom : "ad"));
    return l;
  }

  void click(Object what) {
    RecyclerView rv = a.findViewById(R.id.listView_radio);
    rv.scrollToPosition(radios().indexOf(what));
    // Scrolling and idling first lets the RecyclerView bind a holder for the row before it is
    // tapped.
    idle(50);
    (what instanceof Integer ? a.findViewById((Integer) what) : rv.findViewHolderForAdapterPosition(radios().indexOf(what)).itemView).performClick();
    idle(0);
  }

  String text(Object v) {
    // Takes a View directly, or an id looked up in the activity first and then in the latest
    // dialog.
    View view = v instanceof View ? (View) v : a.findViewById((Integer) v) != null ? a.findViewById((Integer) v) : ShadowDialog.getLatestDialog().findViewById((Integer) v);
    return ((TextView) view).getText().toString();
  }

  boolean shown(int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  int icon(int id) {
    return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  void type(String text) {
    a.barSearch.etBarInputSearchText.setText(text);
    // Setting the text fires the search, and the wait lasts until the filtered list has loaded.
    waitFor(() -> !shown(R.id.progressBar_loading_list_radio));
  }

  static void tap(int idInDialog) {
    ShadowDialog.getLatestDialog().findViewById(idInDialog).performClick();
  }

  @Test
  public void startShowsTheRadiosAndDrawsTheScreen() throws Exception {
    View root = start().getWindow().getDecorView();
    // Each test starts from empty app storage, so the first start counts one launch.
    assertEquals(1, a.myBddParam.getNbLaunch());
    assertEquals("Radio Sarajevo", radios().get(0));
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    // Renders the whole window into target/screen.png for a look at the screen.
    b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
  }

  @Test
  public void unreachableServerShowsRefreshThatReloads() {
    // Port 1 makes the first load fail so the refresh icon appears; the real port is restored
    // before refresh is tapped.
    proxy(1);
    start();
    proxy(port);
    click(R.id.iv_refresh);
    waitFor(() -> radios().size() > 9 && !shown(R.id.iv_refresh));
  }

  @Test
  public void tapPlaysAndMarksTheRadioAgainStopsFailureShowsPlay() {
    start().playRadio((UneRadio) a.myListViewRadio.list.get(0));
    assertTrue(shown(R.id.pb_buffering));
    // Buffering shows until the looper runs the player's prepare callback.
    idle(0);
    assertFalse(shown(R.id.pb_buffering));
    click("BN Radio");
    assertEquals("BN Radio", text(R.id.tv_nom_radio));
    // A second tap on the playing radio stops it and hides the player bar.
    click("BN Radio");
    assertFalse(service.isPlaying() || shown(R.id.include_bar_lecture));
    // Makes the next prepare of that radio's stream throw, so the third tap fails and the button
    // falls back to play.
    ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("http://stream.radio.example/stream/3"), new IOException());
    click("BN Radio");
    assertEquals(R.mipmap.play, icon(R.id.iv_play_pause));
  }

  @Test
  public void playPauseLikeAndVolume() {
    start();
    click("Radio Sarajevo");
    click(R.id.iv_play_pause);
    assertFalse(service.isPlaying());
    click(R.id.iv_play_pause);
    click(R.id.iv_like);
    assertTrue(service.isPlaying() && icon(R.id.iv_like) == R.mipmap.like);
    // Volume steps map one to one to the music stream volume: progress 3 gives volume 3.
    a.barPlayer.seekBar_volume.setProgress(3);
    assertEquals(3, ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    // A fresh start reads the favourite back from storage, so the like survives the restart.
    assertTrue(((UneRadio) start().myListViewRadio.list.get(0)).FAV);
  }

  @Test
  public void streamTitlesShowAndFillTheHistory() {
    start();
    click("Radio Mostar");
    // The two titles arrive one after the other, and each adds one row to the history.
    waitFor(() -> text(R.id.tv_titre_en_cours).equals("Hari Mata Hari - Lejla"));
    waitFor(() -> text(R.id.tv_titre_en_cours).equals("Dino Merlin - Kremen"));
    assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_historic)).getChildCount());
    click(R.id.bar_titre);
    // Back closes the history panel that the title bar opened.
    a.onBackPressed();
    assertFalse(shown(R.id.container_historic));
  }

  @Test
  public void sleepTimerCountsDownAndStops() {
    start();
    click("BN Radio");
    click(R.id.tv_timer);
    // Validating with an empty field sends 0 minutes before the field is filled in.
    click(R.id.tv_valider);
    ((EditText) a.findViewById(R.id.et_minutes)).setText("1");
    // Cancel clears any countdown, so the remaining time shows empty.
    click(R.id.tv_annuler);
    assertEquals("", text(R.id.tv_restant));
    click(R.id.tv_valider);
    idle(15500);
    // One minute minus 15.5 seconds leaves 44.5, shown as "0:45" because the count holds whole
    // seconds.
    assertEquals("0:45", text(R.id.tv_restant));
    // A further 46 seconds passes the minute, the timer stops playback and the button shows play.
    idle(46000);
    assertEquals(R.mipmap.play, icon(R.id.iv_play_pause));
  }

  @Test
  public void mediaKeysAndVoiceSearch() {
    start();
    click("Radio Sarajevo");
    service.mediaKeys.onSkipToNext();
    assertEquals("Vijesti 24", service.radio.nom);
    // Two steps back from the radio after Sarajevo land on Hit Mostar in the list order.
    service.mediaKeys.onSkipToPrevious();
    service.mediaKeys.onSkipToPrevious();
    assertEquals("Hit Mostar", service.radio.nom);
    service.mediaKeys.onPlayFromSearch("sevdah", null);
    // A search with no match leaves the radio from the previous search playing.
    service.mediaKeys.onPlayFromSearch("jazz", null);
    assertEquals("Sevdah Radio", service.radio.nom);
  }

  @Test
  public void bindingToAPlayingServiceShowsItsRadio() {
    start();
    click("BN Radio");
    // true keeps the playing service, so the new activity must show that service's radio.
    start(new Intent(), true);
    assertEquals("BN Radio", text(R.id.tv_nom_radio));
    assertEquals("BN Radio", a.myListViewRadio.radioEnCours.nom);
    assertTrue(shown(R.id.include_bar_lecture));
  }

  @Test
  public void closeHidesTheBarUntilTheNextTap() {
    start();
    click("BN Radio");
    click(R.id.tv_close);
    assertFalse(shown(R.id.include_bar_lecture));
    // Tapping any radio brings the closed bar back.
    click("Radio Sarajevo");
    assertTrue(shown(R.id.include_bar_lecture));
  }

  @Test
  public void searchFiltersAndClearResets() {
    start();
    type("mostar");
    assertEquals(asList("Radio Mostar", "Info Mostar", "Hit Mostar"), radios());
    // The magnifier hides while the field holds text, and clear brings it back along with the full
    // list.
    assertFalse(shown(R.id.tv_loupe));
    click(R.id.tv_effacer);
    waitFor(() -> radios().size() > 9 && shown(R.id.tv_loupe));
    type("radio");
    // Back first clears the search text instead of leaving the screen.
    a.onBackPressed();
    assertEquals("", text(a.barSearch.etBarInputSearchText));
  }

  @Test
  public void categoryPageFiltersTheList() {
    start();
    type("o");
    assertTrue(shown(R.id.include_bar_categorie));
    click(R.id.include_bar_categorie);
    ViewGroup grid = a.findViewById(R.id.gl_categorie);
    // Four children: the "All" row added by PageCategorie's constructor plus the three fetched
    // categories.
    waitFor(() -> grid.getChildCount() == 4);
    assertEquals("All", text(grid.getChildAt(0)));
    // Child 2 is the second fetched category; choosing it closes the page and labels the bar with
    // it.
    grid.getChildAt(2).performClick();
    assertFalse(shown(R.id.include_page_categorie));
    assertEquals("Folk", text(R.id.include_bar_categorie));
    waitFor(() -> radios().equals(asList("Sevdah Radio", "Folk Banja Luka", "Radio Mostar")));
  }

  @Test
  public void cityPopupAndNearestCity() {
    start();
    click(R.id.include_bar_ville);
    ViewGroup g = a.findViewById(R.id.ll_villes);
    // Five rows: locate-me, all cities, then the three fetched cities, so child 3 is the second
    // city.
    waitFor(() -> g.getChildCount() == 5);
    g.getChildAt(3).performClick();
    waitFor(() -> radios().equals(asList("Radio Mostar", "Info Mostar", "Hit Mostar")));
    click(R.id.include_bar_ville);
    // Typing must close the city popup that the second tap opened.
    type("x");
    assertFalse(shown(R.id.container_popup_ville_top));
    Location here = new Location("gps");
    here.setLatitude(44.7);
    here.setLongitude(17.2);
    shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
    String[] fine = {android.Manifest.permission.ACCESS_FINE_LOCATION};
    // A denied result (-1) leaves the chosen city unchanged.
    a.onRequestPermissionsResult(1, fine, new int[]{-1});
    assertEquals("Mostar", text(R.id.include_bar_ville));
    // A granted result (0) runs requestLocation, which picks the city nearest to the set position.
    a.onRequestPermissionsResult(1, fine, new int[]{0});
    assertEquals("Banja Luka", text(R.id.include_bar_ville));
  }

  @Test
  public void sortTabIsAppliedAndSavedAndHiddenWhenFiltered() {
    ((ViewGroup) start().findViewById(R.id.ll_onglets)).getChildAt(1).performClick();
    waitFor(() -> radios().get(0).equals("BN Radio"));
    // A new start reads the stored sort column back.
    assertEquals("nom", start().sortBy);
    type("a");
    // A search filters the list, which hides the sort tabs.
    assertFalse(shown(R.id.hsv_onglet));
  }

  @Test
  public void rotationChangesColumnsAndListAds() {
    start();
    waitFor(() -> radios().contains("ad"));
    RuntimeEnvironment.setQualifiers("+land");
    // In landscape the grid uses four columns and the list carries no ad items.
    a.onConfigurationChanged(a.getResources().getConfiguration());
    assertEquals(4, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.listView_radio)).getLayoutManager()).getSpanCount());
    assertFalse(radios().contains("ad"));
  }

  @Test
  public void backClosesTheInnermostLayerThenFinishes() {
    start();
    click(R.id.tv_menu);
    click(R.id.tv_timer);
    a.onBackPressed();
    // Back closes only the timer page and leaves the menu open below it; the next back closes the
    // menu and the last one finishes the activity.
    assertTrue(!shown(R.id.include_block_page_timer) && shown(R.id.include_page_menu));
    a.onBackPressed();
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }

  @Test
  public void menuLeadsToItsPagesAndBannersFollowTheirRule() {
    start();
    // The top banner stays hidden until a radio plays, and the menu hides it again.
    assertFalse(shown(R.id.main_ad_top));
    click("BN Radio");
    assertTrue(shown(R.id.main_ad_top));
    click(R.id.tv_menu);
    assertFalse(shown(R.id.main_ad_top));
    assertTrue(shown(R.id.ll_podcasts) && shown(R.id.ll_all_apps) && shown(R.id.ll_remove_ads));
    click(R.id.ll_boost);
    // A menu row hides the menu before opening its page.
    assertTrue(shown(R.id.include_block_page_boost) && !shown(R.id.include_page_menu));
  }

  @Test
  public void alarmIsSavedScheduledPlayedAndTurnedOff() {
    start();
    click(R.id.tv_new_alarm);
    // With no radio playing, the alarm popup only shows a toast.
    assertEquals("Play a radio first", ShadowToast.getTextOfLatestToast());
    click("BN Radio");
    click(R.id.tv_new_alarm);
    a.popupNewAlarm.dialog.updateTime(7, 30);
    a.popupNewAlarm.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
    // Starting with the intent the alarm would fire opens the app on that radio and starts it
    // playing.
    start(shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent(), false);
    assertEquals("07:30 BN Radio", text(R.id.tv_alarm));
    waitFor(() -> service.isPlaying() && service.radio.nom.equals("BN Radio"));
    click(R.id.tv_alarm_off);
    // Turning the alarm off cancels the scheduled one, so none is left.
    assertNull(am.getNextScheduledAlarm());
  }

  @Test
  public void boostIsAppliedAndKept() {
    ((SeekBar) start().findViewById(R.id.sb_boost)).setProgress(5);
    click("BN Radio");
    // Boost step 5 is expected to give the enhancer a target gain of 500.
    assertEquals(500, (int) service.enhancer.getTargetGain());
    // The stored level comes back on a new start.
    assertEquals(5, ((SeekBar) start().findViewById(R.id.sb_boost)).getProgress());
  }

  @Test
  public void privacyPolicyIsFetchedIntoTheDialog() {
    start();
    click(R.id.tv_menu);
    click(R.id.ll_policy);
    // The policy text comes from the server, so the test waits for it to fill the dialog.
    waitFor(() -> text(R.id.tv_text_privacy).contains("keeps your settings"));
    tap(R.id.rating_button_ok);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void ratingYesRecordsAndOpensTheStore() {
    start();
    click(R.id.tv_rating);
    tap(R.id.ll_yes);
    // Yes stores the rating flag and opens the store page for this package.
    assertTrue(a.myBddParam.is("rating_done"));
    assertEquals("market://details?id=com.selridex.bosnie", shadowOf(a).getNextStartedActivity().getDataString());
  }

  @Test
  public void paramsAreAppliedAndCachedForAnOfflineStart() {
    start();
    waitFor(() -> shown(R.id.tv_remove_ads));
    // Three sort tabs plus one partner promo tab from the fetched parameters.
    assertEquals(4, ((ViewGroup) a.findViewById(R.id.ll_onglets)).getChildCount());
    proxy(1);
    start();
    // The second start is offline but still applies the parameters cached by the first.
    waitFor(() -> shown(R.id.ll_remove_ads) && shown(R.id.iv_refresh));
    proxy(port);
  }

  @Test
  public void oneStartPopupWhileItsFlagAllows() {
    start();
    waitFor(() -> ShadowDialog.getLatestDialog() != null);
    assertEquals("Our podcasts", text(R.id.tv_titre));
    // The do-not-display choice stops the podcasts popup, so the next start shows the rating
    // popup, and after rating yes the remove-ads popup comes next.
    tap(R.id.tv_do_not_display);
    start();
    waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
    assertEquals("Do you like this app?", text(R.id.tv_titre));
    tap(R.id.ll_yes);
    start();
    waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
    assertEquals("Remove all ads", text(R.id.tv_titre));
  }

  @Test
  public void paidPurchaseRemovesEveryAdForGood() {
    start();
    waitFor(() -> radios().contains("ad") && shown(R.id.tv_remove_ads));
    a.removeAdsPending = true;
    // With a purchase pending, product details open the remove-ads popup.
    a.myInApp.onSkuDetails("");
    assertEquals("Remove all ads", text(R.id.tv_titre));
    tap(R.id.ll_yes);
    idle(0);
    // Tapping yes alone changes nothing; ads go only once the purchase is reported.
    assertTrue(shown(R.id.tv_remove_ads));
    BillingStore.setPurchased("remove_ads", true);
    assertFalse(shown(R.id.tv_remove_ads) || shown(R.id.ll_remove_ads) || radios().contains("ad"));
    // Taking the purchase back and restarting still shows no ads, because the removal was stored.
    BillingStore.setPurchased("remove_ads", false);
    start();
    assertTrue(a.myBddParam.isAdsRemoved() && !shown(R.id.tv_remove_ads) && !radios().contains("ad"));
  }

  @Test
  public void autoPromoBannerOpensItsLink() {
    ViewGroup banner = start().findViewById(R.id.ll_native_ads);
    // The auto-promo row is added once the campaign arrives, and tapping it opens the campaign
    // link.
    waitFor(() -> banner.getChildCount() == 1);
    banner.getChildAt(0).performClick();
    assertEquals("http://apps.radio.example/", shadowOf(a).getNextStartedActivity().getDataString());
  }

  @Test
  public void everyFifthActionAsksForAnInterstitial() {
    start();
    // The first interstitial is shown during start; the count is taken after that one.
    waitFor(() -> AdNetwork.interstitialsShown > 0);
    int before = AdNetwork.interstitialsShown;
    // Five actions ask for exactly one more interstitial.
    for (int i = 0; i < 5; i++)
      a.addAction();
    assertEquals(before + 1, AdNetwork.interstitialsShown);
  }

  @Test
  public void tokenRefreshKeepsAFreshTokenForTheSender() {
    GcmInstanceIDListenerService s = Robolectric.setupService(GcmInstanceIDListenerService.class);
    s.onTokenRefresh();
    // The token is stored in the "gcm" preferences under key "1000" and must equal a fresh
    // InstanceID token for the sender.
    String first = s.getSharedPreferences("gcm", 0).getString("1000", null);
    assertEquals(first, InstanceID.getInstance(s).getToken("bosnie-push", ""));
    s.onTokenRefresh();
    // A second refresh must store a different token.
    assertNotEquals(first, s.getSharedPreferences("gcm", 0).getString("1000", null));
  }
}
