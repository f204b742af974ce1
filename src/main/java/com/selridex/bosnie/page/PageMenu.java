/*
 * Main menu panel. Each row is wired through entry, which hides the menu, runs the row's action
 * and then asks the activity to re-check the banner. The podcasts row is shown only when a
 * campaign has been given to setLienPodcasts, and allowLinkAllOurApps reveals the all-apps row.
 */
package com.selridex.bosnie.page;

import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.selridex.bosnie.*;

public class PageMenu extends PageAbstract {
  public View ll_remove_ads;
  TextView llPodcasts;
  Campagne podcasts;

  public PageMenu(MainActivity activity, View root) {
    super(root, activity);
    ll_remove_ads = root.findViewById(R.id.ll_remove_ads);
    llPodcasts = root.findViewById(R.id.ll_podcasts);
    entry(R.id.ll_timer, () -> activity.pageSelector.updateDisplayed(PageSelector.Page.TIMER));
    entry(R.id.ll_alarm, () -> activity.pageSelector.updateDisplayed(PageSelector.Page.ALARM));
    entry(R.id.ll_boost, () -> activity.pageSelector.updateDisplayed(PageSelector.Page.BOOST));
    entry(R.id.ll_rating, activity::openRating);
    entry(R.id.ll_policy, activity::affichePolicy);
    entry(R.id.ll_podcasts, () -> MyUtils.openLink(activity, podcasts.link));
    entry(R.id.ll_all_apps, () -> MyUtils.openLink(activity, activity.getString(R.string.link_all_apps)));
    entry(R.id.ll_remove_ads, () -> activity.openRemoveAds(false));
    // The close row only hides the menu and re-checks the banner, which entry does for every row.
    entry(R.id.ll_close, () -> {
    });
  }

  void entry(int id, Runnable action) {
    root.findViewById(id).setOnClickListener(v -> {
      // The menu is hidden before the action runs, so an action that opens another page is not
      // covered by the menu.
      setDisplayed(false);
      action.run();
      activity.checkDisplayBanner();
    });
  }

  public void open() {
    setDisplayed(true);
  }

  public void setLienPodcasts(Campagne campagne) {
    podcasts = campagne;
    // A null campaign hides the row; the title is set only when there is a campaign.
    llPodcasts.setVisibility(campagne == null ? View.GONE : View.VISIBLE);
    if (campagne != null)
      llPodcasts.setText(campagne.promo_inter.titre);
  }

  public void allowLinkAllOurApps() {
    // Makes the row visible; nothing here hides it again.
    root.findViewById(R.id.ll_all_apps).setVisibility(View.VISIBLE);
  }
}
