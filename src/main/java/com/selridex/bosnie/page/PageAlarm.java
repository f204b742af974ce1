/*
 * Alarm panel. setAlarm schedules one wake-up that opens MainActivity with the radio id as an
 * extra, then saves the alarm as active. The off button cancels it and saves it as inactive. save
 * keeps activity.objAlarm and the stored "alarm" parameter in step and redraws the label, which
 * refresh builds from activity.objAlarm.
 */
package com.selridex.bosnie.page;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.TextView;

import com.radios.radiolib.objet.ObjAlarm;
import com.radios.radiolib.utils.MyMainActivity;
import com.selridex.bosnie.*;
import com.selridex.bosnie.popup_new.PopupNewAlarm;

import java.util.Calendar;

public class PageAlarm extends PageAbstract {
  TextView tvAlarm;
  AlarmManager alarmManager;

  public PageAlarm(View root, MainActivity activity) {
    super(root, activity);
    tvAlarm = root.findViewById(R.id.tv_alarm);
    alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // The popup is kept on the activity so the time-picker dialog stays reachable.
    root.findViewById(R.id.tv_new_alarm).setOnClickListener(v -> activity.popupNewAlarm = new PopupNewAlarm(activity));
    root.findViewById(R.id.tv_alarm_off).setOnClickListener(v -> {
      // Intent matching ignores extras, so a PendingIntent built with -1 still matches the
      // scheduled one, which has the same target and request code 0.
      alarmManager.cancel(pendingIntent(-1));
      if (activity.objAlarm != null)
        save(activity.objAlarm, false);
    });
    refresh();
  }

  PendingIntent pendingIntent(int radioId) {
    Intent intent = new Intent(activity, MainActivity.class).putExtra(MyMainActivity.EXTRA_RADIO_ID, radioId);
    // Request code 0 and FLAG_UPDATE_CURRENT mean there is only ever one alarm intent; a new alarm
    // replaces the extras of the old one.
    return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  public void setAlarm(ObjAlarm alarm) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, alarm.heure);
    c.set(Calendar.MINUTE, alarm.minute);
    c.set(Calendar.SECOND, 0);
    // A time already passed today moves to tomorrow: set at 08:00 for 07:30, the alarm fires at
    // 07:30 the next day.
    if (c.getTimeInMillis() <= System.currentTimeMillis())
      c.add(Calendar.DAY_OF_MONTH, 1);
    alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent(alarm.radioId));
    save(alarm, true);
  }

  void save(ObjAlarm alarm, boolean actif) {
    alarm.actif = actif;
    activity.objAlarm = alarm;
    try {
      // If toJson or the write fails, the in-memory alarm and the label are still updated.
      activity.myBddParam.set("alarm", alarm.toJson());
    } catch (Exception e) {
      e.printStackTrace();
    }
    refresh();
  }

  void refresh() {
    ObjAlarm a = activity.objAlarm;
    // For example, hour 7, minute 5 and the radio name give "07:05 " followed by the name.
    if (a != null && a.actif)
      tvAlarm.setText(String.format("%02d:%02d %s", a.heure, a.minute, a.nomRadio));
    else
      tvAlarm.setText(R.string.alarm_off);
  }
}
