package com.selridex.bosnie;

import static com.selridex.bosnie.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.location.*;
import android.view.*;

import androidx.recyclerview.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

  static void type(MainActivity a, String text) throws Exception {
    a.barSearch.etBarInputSearchText.setText(text);
    waitFor(() -> !shown(a, R.id.progressBar_loading_list_radio));
  }

  static void pick(MainActivity a, int container, String label) throws Exception {
    waitFor(() -> ((ViewGroup) a.findViewById(container)).getChildCount() > 3);
    ViewGroup g = a.findViewById(container);
    for (int i = 0; i < g.getChildCount(); i++)
      if (text(g.getChildAt(i)).equals(label))
        g.getChildAt(i).performClick();
    waitFor(() -> !shown(a, R.id.progressBar_loading_list_radio));
  }

  @Test
  public void searchFiltersAndClearResets() throws Exception {
    MainActivity a = start();
    type(a, "mostar");
    assertEquals(Arrays.asList("Radio Mostar", "Info Mostar", "Hit Mostar"), radios(a));
    assertTrue(shown(a, R.id.tv_effacer));
    assertFalse(shown(a, R.id.tv_loupe));
    click(a, R.id.tv_effacer);
    waitFor(() -> radios(a).size() == 10);
    assertTrue(shown(a, R.id.tv_loupe));
    type(a, "radio");
    a.onBackPressed();
    assertEquals("", text(a.barSearch.etBarInputSearchText));
  }

  @Test
  public void categoryPageFiltersTheList() throws Exception {
    MainActivity a = start();
    type(a, "o");
    assertTrue(shown(a, R.id.include_bar_categorie));
    click(a, R.id.include_bar_categorie);
    assertTrue(shown(a, R.id.include_page_categorie));
    RecyclerView rv = a.findViewById(R.id.rv_categorie);
    waitFor(() -> rv.getAdapter().getItemCount() == 4);
    a.onBackPressed();
    assertFalse(shown(a, R.id.include_page_categorie));
    type(a, "");
    click(a, R.id.include_bar_categorie);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    assertEquals("All", text(rv.getChildAt(0)));
    rv.getChildAt(2).performClick();
    assertFalse(shown(a, R.id.include_page_categorie));
    assertEquals("Folk", text(a, R.id.include_bar_categorie));
    waitFor(() -> radios(a).equals(Arrays.asList("Sevdah Radio", "Folk Banja Luka", "Radio Mostar")));
  }

  @Test
  public void cityPopupAndLocation() throws Exception {
    MainActivity a = start();
    click(a, R.id.include_bar_ville);
    pick(a, R.id.ll_villes, "Mostar");
    assertEquals(Arrays.asList("Radio Mostar", "Info Mostar", "Hit Mostar"), radios(a));
    click(a, R.id.include_bar_ville);
    type(a, "x");
    assertFalse(shown(a, R.id.container_popup_ville_top));
    type(a, "");
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(44.7);
    here.setLongitude(17.2);
    shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
    a.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_DENIED});
    assertEquals("Mostar", text(a, R.id.include_bar_ville));
    a.onRequestPermissionsResult(1, fine, new int[]{PackageManager.PERMISSION_GRANTED});
    waitFor(() -> !shown(a, R.id.progressBar_loading_list_radio));
    assertEquals("Banja Luka", text(a, R.id.include_bar_ville));
    assertEquals(Arrays.asList("BN Radio", "Folk Banja Luka", "Krajina FM"), radios(a));
  }

  @Test
  public void sortTabsAreSavedAndShownUnfilteredOnly() throws Exception {
    MainActivity a = start();
    ((ViewGroup) a.findViewById(R.id.ll_onglets)).getChildAt(1).performClick();
    waitFor(() -> !shown(a, R.id.progressBar_loading_list_radio));
    assertEquals("BN Radio", radios(a).get(0));
    assertEquals("nom", start(new Intent(), false).sortBy);
    type(a, "a");
    assertFalse(shown(a, R.id.hsv_onglet));
  }

  @Test
  public void rotationChangesColumnsAndListAds() throws Exception {
    MainActivity a = start();
    waitFor(() -> radios(a).size() < a.myListViewRadio.list.size());
    RuntimeEnvironment.setQualifiers("+land");
    a.onConfigurationChanged(a.getResources().getConfiguration());
    assertEquals(4, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.listView_radio)).getLayoutManager()).getSpanCount());
    assertEquals(radios(a).size(), a.myListViewRadio.list.size());
  }

  @Test
  public void backClosesTheInnermostLayer() throws Exception {
    MainActivity a = start();
    click(a, R.id.tv_menu);
    click(a, R.id.tv_timer);
    a.onBackPressed();
    assertFalse(shown(a, R.id.include_block_page_timer));
    assertTrue(shown(a, R.id.include_page_menu));
    a.onBackPressed();
    assertFalse(shown(a, R.id.include_page_menu));
    a.onBackPressed();
    assertTrue(a.isFinishing());
  }
}
