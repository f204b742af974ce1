/*
 * Bar showing the selected category's name; tapping it asks for the category page. It starts on
 * the "all" entry with id 0 and is shown only when no popup is open and the keyboard is up, the
 * search holds text, or a category other than "all" is chosen.
 */
package com.selridex.bosnie.bar;

import android.view.View;
import android.widget.TextView;

import com.radios.radiolib.objet.Categorie;
import com.selridex.bosnie.*;
import com.selridex.bosnie.page.PageAbstract;

public class BarCategorie extends PageAbstract {
  public boolean hasTextInSearch = false;
  onEvent onEvent;
  Categorie catSelected;

  public interface onEvent {
    void isDisplayed(boolean displayed);

    void askDisplayPageCategorie();
  }

  public BarCategorie(View root, MainActivity activity, onEvent onEvent) {
    super(root, activity);
    this.onEvent = onEvent;
    setCatSelected(Categorie.createDefautAll(activity.getString(R.string.all)));
    root.setOnClickListener(v -> onEvent.askDisplayPageCategorie());
  }

  public void setCatSelected(Categorie categorie) {
    catSelected = categorie;
    ((TextView) root).setText(categorie.nom);
  }

  @Override
  public void setDisplayed(boolean displayed) {
    super.setDisplayed(displayed);
    // Forwards every show or hide to the owner after the base class applies it.
    onEvent.isDisplayed(displayed);
  }

  public void checkDisplay(boolean keyboardVisible, boolean hasPagePopupDisplayed) {
    setDisplayed(!hasPagePopupDisplayed && (keyboardVisible || hasTextInSearch || catSelected.id != 0));
  }
}
