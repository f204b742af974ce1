package com.selridex.bosnie.page;

import android.view.View;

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

  public boolean isDisplayed() {
    return root.getVisibility() == View.VISIBLE;
  }
}
