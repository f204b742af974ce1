/*
 * Sleep timer panel. Validate parses the minutes field and passes the number to the listener.
 * Cancel tells the listener and hides the panel. setSecondesRestantes shows the time left, which
 * the caller updates.
 */
package com.selridex.bosnie.page;

import android.view.View;
import android.widget.*;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.selridex.bosnie.*;

public class PageTimer extends PageAbstract {
  EditText etMinutes;
  TextView tvRestant;
  OnEvent onEvent;

  public interface OnEvent {
    void onValidate(int minutes);

    void onCancel();
  }

  public PageTimer(View root, MyFonts mf, MainActivity activity) {
    super(root, activity);
    etMinutes = root.findViewById(R.id.et_minutes);
    tvRestant = root.findViewById(R.id.tv_restant);
    root.findViewById(R.id.tv_valider).setOnClickListener(v -> {
      int minutes = 0;
      try {
        // Empty or non-numeric text, or a number too big for an int, leaves minutes at 0.
        minutes = Integer.parseInt(etMinutes.getText().toString());
      } catch (NumberFormatException e) {
      }
      onEvent.onValidate(minutes);
    });
    root.findViewById(R.id.tv_annuler).setOnClickListener(v -> {
      onEvent.onCancel();
      // Only cancel hides the panel; validate leaves it open.
      setDisplayed(false);
    });
  }

  public void setOnEventListener(OnEvent onEvent) {
    this.onEvent = onEvent;
  }

  public void setSecondesRestantes(int secondes) {
    // 125 seconds shows as "2:05", and 0 or less clears the text.
    tvRestant.setText(secondes > 0 ? String.format("%d:%02d", secondes / 60, secondes % 60) : "");
  }
}
