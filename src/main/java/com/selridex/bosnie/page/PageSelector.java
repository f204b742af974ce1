/*
 * Keeps one panel per Page value. updateDisplayed shows the panel for the given page and hides all
 * others, so null hides them all. It then tells the activity whether a page is open and asks it to
 * re-check the banner.
 */
package com.selridex.bosnie.page;

import com.selridex.bosnie.MainActivity;

import java.util.*;

public class PageSelector {
  MainActivity activity;
  /**
   * EnumMap iterates in enum order, and adding the same page again replaces its panel.
   */
  Map<Page, PageAbstract> pages = new EnumMap<>(Page.class);

  public enum Page {CATEGORIE, ALARM, TIMER, BOOST}

  public PageSelector(MainActivity activity) {
    this.activity = activity;
  }

  public void addPage(Page page, PageAbstract pageAbstract) {
    pages.put(page, pageAbstract);
  }

  public void updateDisplayed(Page page) {
    for (Map.Entry<Page, PageAbstract> e : pages.entrySet())
      e.getValue().setDisplayed(e.getKey() == page);
    activity.checkDisplayBordelTop(page != null);
    activity.checkDisplayBanner();
  }
}
