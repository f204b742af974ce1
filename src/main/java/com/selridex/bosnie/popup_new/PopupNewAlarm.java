/*
 * Opens a 24-hour time picker set to the current time for the radio now playing. The chosen time
 * becomes an ObjAlarm that goes to PageAlarm.setAlarm.
 */
package com.selridex.bosnie.popup_new;

import android.app.TimePickerDialog;
import android.widget.Toast;

import com.radios.radiolib.objet.*;
import com.selridex.bosnie.*;

import java.util.Calendar;

public class PopupNewAlarm {
  public TimePickerDialog dialog;

  public PopupNewAlarm(MainActivity activity) {
    UneRadio radio = activity.myListViewRadio.radioEnCours;
    // Id -1 means no radio is playing: a toast is shown and dialog stays null.
    if (radio.getId() == -1) {
      Toast.makeText(activity, R.string.no_radio_playing, Toast.LENGTH_SHORT).show();
      return;
    }
    Calendar now = Calendar.getInstance();
    dialog = new TimePickerDialog(activity, (view, heure, minute) -> activity.pageAlarm.setAlarm(new ObjAlarm(heure, minute, radio)),
        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    dialog.show();
  }
}
