/*
 * Category grid panel. The "All" entry is added from the constructor, and load fetches the
 * remaining categories once, in the background, appending one row each. A tap records the chosen
 * id in rvCategorieSelection before telling the listener, so the listener can read it.
 */
package com.selridex.bosnie.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.*;

import com.radios.radiolib.objet.Categorie;
import com.selridex.bosnie.*;
import com.selridex.utils.WsApi;

public class PageCategorie extends PageAbstract {
  public RvCategorieSelection rvCategorieSelection = new RvCategorieSelection();
  GridLayout grid;
  onEvent onEvent;
  /**
   * Set before the fetch starts, so a second load call does not start a second fetch.
   */
  boolean loaded = false;

  public interface onEvent {
    void onCategorieSelected(Categorie categorie);
  }

  public static class RvCategorieSelection {
    public int selectedCategorieId = 0;
  }

  public PageCategorie(View root, MainActivity activity) {
    super(root, activity);
    grid = root.findViewById(R.id.gl_categorie);
    // Added first, so "All" is always child 0 and fetched categories follow it.
    add(Categorie.createDefautAll(activity.getString(R.string.all)));
    onConfigurationChanged(null);
  }

  public void setOnEvent(onEvent onEvent) {
    this.onEvent = onEvent;
  }

  void add(Categorie categorie) {
    entry(grid, categorie.nom, v -> {
      rvCategorieSelection.selectedCategorieId = categorie.id;
      onEvent.onCategorieSelected(categorie);
    });
  }

  public void load() {
    if (loaded)
      return;
    loaded = true;
    WsApi.async(() -> activity.api.getListe("categories"), a -> {
      // A failed fetch (null) resets the flag, so the next load retries.
      loaded = a != null;
      for (int i = 0; loaded && i < a.length(); i++)
        add(new Categorie(a.optJSONObject(i).optInt("id"), a.optJSONObject(i).optString("nom")));
    });
  }

  public void onConfigurationChanged(Configuration newConfig) {
    // The column count comes from a string resource that can differ by configuration; newConfig is
    // not read, which is why the constructor can pass null.
    grid.setColumnCount(Integer.parseInt(activity.getString(R.string.gridview_nb_case)));
  }
}
