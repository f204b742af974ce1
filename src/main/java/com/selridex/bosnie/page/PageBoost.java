/*
 * Sound boost panel. It restores the stored boost level into the seek bar, applies it to the
 * player service at once, then saves and applies every later change.
 */
package com.selridex.bosnie.page;

import android.view.View;
import android.widget.SeekBar;

import com.radios.radiolib.service.PlayerService;
import com.selridex.bosnie.*;

public class PageBoost extends PageAbstract {

  public PageBoost(View root, MainActivity activity) {
    super(root, activity);
    SeekBar sb = root.findViewById(R.id.sb_boost);
    // Stored as text by MyBddParam.set, so the value read back must parse as an integer.
    sb.setProgress(Integer.parseInt(activity.myBddParam.get("boost", "0")));
    PlayerService.setBoost(sb.getProgress());
    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for setProgress calls from code, because fromUser is not checked.
        activity.myBddParam.set("boost", progress);
        PlayerService.setBoost(progress);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }
}
