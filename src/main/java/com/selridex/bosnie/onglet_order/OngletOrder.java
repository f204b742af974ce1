/*
 * Builds the sort tab strip. Each tab writes a sort column and direction into the activity, stores
 * them as parameters and reloads the radio list. updateDisplayed hides the strip while the list is
 * filtered or the keyboard is open, and partner promos are appended as extra tabs.
 */
package com.selridex.bosnie.onglet_order;

import android.view.View;
import android.widget.*;

import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.selridex.bosnie.*;
import com.selridex.bosnie.page.PageAbstract;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class OngletOrder {
  /**
   * Each row holds the tab label, then the column to sort by, then the direction, in that order.
   */
  static final String[][] ONGLETS = {{"Popular", "clics", "desc"}, {"A-Z", "nom", "asc"}, {"New", "id", "desc"}};
  MainActivity activity;
  View root;
  LinearLayout llOnglets;

  public OngletOrder(MainActivity activity, View root) {
    this.activity = activity;
    this.root = root;
    llOnglets = root.findViewById(R.id.ll_onglets);
    // o is captured per row, so each tab applies its own pair.
    for (String[] o : ONGLETS)
      PageAbstract.entry(llOnglets, o[0], v -> select(o[1], o[2]));
  }

  void select(String sortBy, String orderBy) {
    activity.sortBy = sortBy;
    activity.orderBy = orderBy;
    // Stored under the keys that MyBddParam.getSortBy and getOrderBy read, so the choice survives
    // a restart.
    activity.myBddParam.set("sort_by", sortBy);
    activity.myBddParam.set("order_by", orderBy);
    activity.myListViewRadio.reload();
  }

  public void updateDisplayed() {
    boolean display = !activity.myListViewRadio.isFiltered() && !KeyboardVisibilityEvent.isKeyboardVisible(activity);
    root.setVisibility(display ? View.VISIBLE : View.GONE);
  }

  public boolean canDisplayBanner() {
    return true;
  }

  public void setAutoPromoPartenaire(Campagne campagne) {
    // Appended after the three sort tabs, so a strip with one promo has four children.
    PageAbstract.entry(llOnglets, campagne.promo_inter.titre, v -> MyUtils.openLink(activity, campagne.link));
  }
}
