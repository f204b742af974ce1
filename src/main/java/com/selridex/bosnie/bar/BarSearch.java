/*
 * Wires the search bar: it looks up the bar's views under a given root, sends remove-ads taps to
 * the activity, and after every edit of the search text asks the activity to re-check its top
 * area. refreshBtRemovable shows the remove-ads button only while the app parameters allow ad
 * removal and the user has not removed ads yet.
 */
package com.selridex.bosnie.bar;

import android.text.*;
import android.view.View;
import android.widget.EditText;

import com.selridex.bosnie.*;

public class BarSearch {
  public EditText etBarInputSearchText;
  public View iv_effacerSearch, iv_loupe, ivBarInputTimer, iv_menu, iv_remove_ads;
  MainActivity activity;
  onEvent onEvent;

  public interface onEvent {
  }

  public BarSearch(View root, MainActivity activity) {
    this.activity = activity;
    etBarInputSearchText = root.findViewById(R.id.et_search);
    iv_effacerSearch = root.findViewById(R.id.tv_effacer);
    iv_loupe = root.findViewById(R.id.tv_loupe);
    ivBarInputTimer = root.findViewById(R.id.tv_timer);
    iv_menu = root.findViewById(R.id.tv_menu);
    iv_remove_ads = root.findViewById(R.id.tv_remove_ads);
    // The false argument is passed as is to openRemoveAds, the same call the menu's remove-ads row
    // makes.
    iv_remove_ads.setOnClickListener(v -> activity.openRemoveAds(false));
    etBarInputSearchText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // posted: runs after the activity's own watcher has recorded the text
        root.post(() -> activity.checkDisplayBordelTop(false));
      }
    });
  }

  public void setOnEvent(onEvent onEvent) {
    this.onEvent = onEvent;
  }

  public void refreshBtRemovable() {
    // gestionApp can be null, for example before the app parameters are set up, and the button
    // then stays hidden; the stored ads-removed flag hides it for good once set.
    boolean removable = activity.gestionApp != null && activity.gestionApp.getParamGestionApp().REMOVE_ADS && !activity.myBddParam.isAdsRemoved();
    iv_remove_ads.setVisibility(removable ? View.VISIBLE : View.GONE);
  }
}
