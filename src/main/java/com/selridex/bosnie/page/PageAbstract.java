/*
 * Base of the panels shown over the main screen. It holds the panel's root view and the activity
 * and toggles the root between visible and gone. The static entry helper builds the plain
 * clickable text rows that the city list, sort tabs, categories and promos all use.
 */
package com.selridex.bosnie.page;

import android.view.*;
import android.widget.TextView;

import com.selridex.bosnie.MainActivity;

public abstract class PageAbstract {
  protected View root;
  protected MainActivity activity;

  protected PageAbstract(View root, MainActivity activity) {
    this.root = root;
    this.activity = activity;
  }

  public void setDisplayed(boolean displayed) {
    root.setVisibility(displayed ? View.VISIBLE : View.GONE);
  }

  public static void entry(ViewGroup parent, String label, View.OnClickListener l) {
    TextView tv = new TextView(parent.getContext());
    tv.setText(label);
    // The padding is in raw pixels, not dp.
    tv.setPadding(32, 24, 32, 24);
    tv.setOnClickListener(l);
    // Rows are appended, so callers that rebuild a list must clear the parent first.
    parent.addView(tv);
  }

  public boolean isDisplayed() {
    return root.getVisibility() == View.VISIBLE;
  }
}
