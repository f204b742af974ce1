package com.selridex.bosnie.bar;

import android.view.View;
import android.widget.TextView;

import com.radios.radiolib.objet.Categorie;
import com.selridex.bosnie.*;

public class BarCategorie {
  public boolean hasTextInSearch = false;
  TextView root;
  onEvent onEvent;
  Categorie catSelected;

  public interface onEvent {
    void isDisplayed(boolean displayed);

    void askDisplayPageCategorie();
  }

  public BarCategorie(View root, MainActivity activity, onEvent onEvent) {
    this.root = (TextView) root;
    this.onEvent = onEvent;
    setCatSelected(Categorie.createDefautAll(activity.getString(R.string.all)));
    root.setOnClickListener(v -> onEvent.askDisplayPageCategorie());
  }

  public void setCatSelected(Categorie categorie) {
    catSelected = categorie;
    root.setText(categorie.nom);
  }

  public void setDisplayed(boolean displayed) {
    root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    onEvent.isDisplayed(displayed);
  }

  public boolean isDisplayed() {
    return root.getVisibility() == View.VISIBLE;
  }

  public void checkDisplay(boolean keyboardVisible, boolean hasPagePopupDisplayed) {
    setDisplayed(!hasPagePopupDisplayed && (keyboardVisible || hasTextInSearch || catSelected.id != 0));
  }
}
