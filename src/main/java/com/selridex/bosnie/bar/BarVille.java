/*
 * Drives the city selector. Tapping the city label opens the popup and loads the city list on a
 * background thread. fill then rebuilds the rows on the main thread, and select applies a city to
 * the label, the radio list filter and the sort tabs. requestLocation reuses the last loaded list,
 * villes, to pick the city nearest to the device's last known position, so it finds nothing until
 * fill has run with a list.
 */
package com.selridex.bosnie.bar;

import android.Manifest;
import android.content.Context;
import android.location.*;
import android.view.View;
import android.widget.*;

import com.selridex.bosnie.*;
import com.selridex.bosnie.page.PageAbstract;
import com.selridex.utils.WsApi;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import org.json.*;

public class BarVille {
  TextView root;
  MainActivity activity;
  RelativeLayout popup;
  LinearLayout llVilles;
  /**
   * Last list passed to fill, shared with requestLocation; null before the first load and after a
   * failed one.
   */
  JSONArray villes;

  public BarVille(View root, MainActivity activity, RelativeLayout containerPopup, RelativeLayout containerPopupTop) {
    this.root = (TextView) root;
    this.activity = activity;
    this.popup = containerPopupTop;
    llVilles = containerPopup.findViewById(R.id.ll_villes);
    root.setOnClickListener(v -> open());
    // Tapping the dimmed top layer outside the list closes the popup.
    popup.setOnClickListener(v -> closePopup());
  }

  void open() {
    popup.setVisibility(View.VISIBLE);
    // WsApi.async runs getListe off the main thread and calls fill on the main thread, passing
    // null when the request or parsing failed.
    WsApi.async(() -> activity.api.getListe("villes"), this::fill);
  }

  void fill(JSONArray a) {
    // A failed load sets villes to null, so requestLocation then finds no city, but the rows
    // already on screen stay as they were.
    if ((villes = a) == null)
      return;
    llVilles.removeAllViews();
    // The first two rows are always the same: locate-me asks for fine location, and the activity
    // handles the permission result.
    PageAbstract.entry(llVilles, activity.getString(R.string.locate_me), v -> activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.LOCATION_PERMISSION_REQUEST_CODE));
    // Id 0 means no city filter.
    PageAbstract.entry(llVilles, activity.getString(R.string.all_cities), v -> select(0, activity.getString(R.string.all_cities)));
    for (int i = 0; i < a.length(); i++) {
      JSONObject o = a.optJSONObject(i);
      // Each lambda captures its own o, so every row selects the city it shows.
      PageAbstract.entry(llVilles, o.optString("nom"), v -> select(o.optInt("id"), o.optString("nom")));
    }
  }

  void select(int idVille, String nom) {
    root.setText(nom);
    closePopup();
    // The list reads idVille when it reloads, so it must be set before reload.
    activity.myListViewRadio.idVille = idVille;
    activity.myListViewRadio.reload();
    activity.ongletOrder.updateDisplayed();
  }

  public void closePopup() {
    popup.setVisibility(View.GONE);
  }

  public void checkCanDisplayed() {
    root.setVisibility(KeyboardVisibilityEvent.isKeyboardVisible(activity) ? View.GONE : View.VISIBLE);
  }

  public void requestLocation() {
    LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    Location here = null;
    try {
      // Takes the first enabled provider that returns a cached position; later providers are not
      // asked once here is set.
      for (String provider : lm.getProviders(true))
        if (here == null)
          here = lm.getLastKnownLocation(provider);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    JSONObject nearest = null;
    float best = Float.MAX_VALUE;
    float[] d = new float[1];
    // The loop runs only when both a position and a city list exist; otherwise nearest stays null
    // and nothing is selected.
    for (int i = 0; here != null && villes != null && i < villes.length(); i++) {
      JSONObject o = villes.optJSONObject(i);
      Location.distanceBetween(here.getLatitude(), here.getLongitude(), o.optDouble("lat"), o.optDouble("lon"), d);
      // Distances are in metres in d[0]. Cities at 10 km and 50 km give the 10 km one, and a tie
      // keeps the earlier city because the test is strict.
      if (d[0] < best) {
        best = d[0];
        nearest = o;
      }
    }
    if (nearest != null)
      select(nearest.optInt("id"), nearest.optString("nom"));
  }
}
