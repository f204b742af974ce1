package com.selridex.bosnie;

import static com.selridex.bosnie.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

  @Test
  public void menuLeadsToItsPages() throws Exception {
    MainActivity a = start();
    click(a, "BN Radio");
    assertTrue(shown(a, R.id.main_ad_top));
    click(a, R.id.tv_menu);
    assertFalse(shown(a, R.id.main_ad_top));
    assertEquals("Our podcasts", text(a, R.id.ll_podcasts));
    assertTrue(shown(a, R.id.ll_all_apps) && shown(a, R.id.ll_remove_ads));
    click(a, R.id.ll_boost);
    assertTrue(shown(a, R.id.include_block_page_boost));
    assertFalse(shown(a, R.id.include_page_menu));
    a.onBackPressed();
    click(a, R.id.tv_menu);
    click(a, R.id.ll_close);
    assertFalse(shown(a, R.id.include_page_menu));
  }

  @Test
  public void alarmIsSavedScheduledPlayedAndTurnedOff() throws Exception {
    MainActivity a = start();
    click(a, R.id.tv_new_alarm);
    assertEquals("Play a radio first", ShadowToast.getTextOfLatestToast());
    click(a, "BN Radio");
    click(a, R.id.tv_new_alarm);
    a.popupNewAlarm.dialog.updateTime(7, 30);
    a.popupNewAlarm.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertEquals("07:30 BN Radio", text(a, R.id.tv_alarm));
    ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
    Intent fired = shadowOf(am.getNextScheduledAlarm().operation).getSavedIntent();
    MainActivity b = start(fired, false);
    assertEquals("07:30 BN Radio", text(b, R.id.tv_alarm));
    waitFor(() -> service.isPlaying() && service.radio.nom.equals("BN Radio"));
    click(b, R.id.tv_alarm_off);
    assertNull(am.getNextScheduledAlarm());
    assertFalse(start(new Intent(), false).objAlarm.actif);
  }

  @Test
  public void boostIsAppliedAndKept() throws Exception {
    MainActivity a = start();
    ((SeekBar) a.findViewById(R.id.sb_boost)).setProgress(5);
    click(a, "BN Radio");
    assertEquals(500, (int) service.enhancer.getTargetGain());
    assertEquals(5, ((SeekBar) start(new Intent(), true).findViewById(R.id.sb_boost)).getProgress());
  }

  @Test
  public void privacyPolicyIsFetched() throws Exception {
    MainActivity a = start();
    click(a, R.id.tv_menu);
    click(a, R.id.ll_policy);
    Dialog d = ShadowDialog.getLatestDialog();
    waitFor(() -> text(d.findViewById(R.id.tv_text_privacy)).contains("keeps your settings"));
    d.findViewById(R.id.rating_button_ok).performClick();
    assertFalse(d.isShowing());
  }

  @Test
  public void ratingYesOpensTheStore() throws Exception {
    MainActivity a = start();
    click(a, R.id.tv_rating);
    ShadowDialog.getLatestDialog().findViewById(R.id.ll_yes).performClick();
    assertTrue(a.myBddParam.is("rating_done"));
    assertEquals("market://details?id=com.selridex.bosnie", shadowOf(a).getNextStartedActivity().getDataString());
    click(a, R.id.tv_rating);
    Dialog d = ShadowDialog.getLatestDialog();
    d.findViewById(R.id.ll_no).performClick();
    assertFalse(d.isShowing());
  }
}
