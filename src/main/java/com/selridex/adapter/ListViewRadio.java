/*
 * Radio list adapter that shows cached radios at once, then reloads them from the API with the
 * current search text, category and city. Each reload shows the spinner, drops replies overtaken
 * by a newer request, marks favourites from stored flags and caches unfiltered results. It also
 * tracks the radio now playing, for highlighting and for next, previous and voice-search lookups.
 */
package com.selridex.adapter;

import android.content.res.Configuration;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.radios.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.objet.*;
import com.selridex.bosnie.*;
import com.selridex.objet.JsonData;
import com.selridex.utils.*;

import java.util.*;

public class ListViewRadio extends MyRecyclerView {
  MainActivity activity;
  SwipeRefreshLayout swipe;
  ProgressBar progressBar;
  ImageView ivRefresh;
  TextView tvNoRadios;
  /**
   * Sequence number of the latest request; only the reply carrying the highest number is applied.
   */
  int requetes = 0;
  String text = "";
  int idCategorie = 0;
  public int idVille = 0;
  List<UneRadio> radios;
  public UneRadio radioEnCours = new UneRadio();
  OnEventRecycleView listener;

  public interface OnEventRecycleView {
    void onClickRadio(UneRadio radio);

    void onLongClickRadio(UneRadio radio);

    void OnGetData(JsonData jsonData);

    void like(UneRadio radio);
  }

  public ListViewRadio(MainActivity activity, MyBddParam myBddParam, ParamGestionApp paramGestionApp, String typeRadio, String codePays, SwipeRefreshLayout swipe, ProgressBar progressBar, ImageView ivRefresh, RecyclerView recyclerView, TextView tvNoRadios) {
    this.activity = activity;
    this.swipe = swipe;
    this.progressBar = progressBar;
    this.ivRefresh = ivRefresh;
    this.tvNoRadios = tvNoRadios;
    ivRefresh.setOnClickListener(v -> reload());
    // Starts from the cached data so the list is filled before the first reload returns.
    setItems(radios = myBddParam.getJsonData().radios);
  }

  public void setOnEventListener(OnEventRecycleView listener) {
    this.listener = listener;
  }

  /**
   * The one-argument overloads change one filter and keep the other as last set.
   */
  public void reload() {
    reload(text, idCategorie);
  }

  public void reload(String text) {
    reload(text, idCategorie);
  }

  public void reload(int idCategorie) {
    reload(text, idCategorie);
  }

  public void reload(String text, int idCategorie) {
    this.text = text;
    this.idCategorie = idCategorie;
    progressBar.setVisibility(View.VISIBLE);
    ivRefresh.setVisibility(View.GONE);
    tvNoRadios.setVisibility(View.GONE);
    String sortBy = activity.sortBy, orderBy = activity.orderBy;
    // Filters are copied before the async call so later changes do not alter a request in flight;
    // reloads A then B get 1 and 2, and A's late reply is ignored because 1 != 2.
    int idVille = this.idVille, requete = ++requetes;
    WsApi.async(() -> new JsonData(activity.api.getRadios(text, idCategorie, idVille, sortBy, orderBy)), data -> {
      if (requete == requetes)
        onData(data);
    });
  }

  void onData(JsonData data) {
    progressBar.setVisibility(View.GONE);
    swipe.setRefreshing(false);
    // A failed load keeps the current list and offers the refresh button.
    if (data == null) {
      ivRefresh.setVisibility(View.VISIBLE);
      return;
    }
    // Only the full unfiltered list is cached, so the next start never shows a search result.
    if (!isFiltered())
      activity.myBddParam.set("json_data", data.json);
    for (UneRadio r : data.radios)
      r.FAV = activity.myBddParam.is("fav_" + r.getId());
    radios = data.radios;
    setItems(radios);
    tvNoRadios.setVisibility(radios.isEmpty() ? View.VISIBLE : View.GONE);
    if (listener != null)
      listener.OnGetData(data);
    // Lets a radio named by the launching intent start now that its entry is in the list.
    activity.checkIfRadioWidgetToPlay();
  }

  public boolean isFiltered() {
    return !text.isEmpty() || idCategorie != 0 || idVille != 0;
  }

  public void setRadioEnCours(UneRadio radio) {
    radioEnCours = radio;
    notifyDataSetChanged();
  }

  public void onConfigurationChanged(Configuration newConfig) {
    notifyDataSetChanged();
  }

  /**
   * Matches by id and returns this list's own instance, which carries the current FAV flag.
   */
  public UneRadio getRadioFromModelRadio(UneRadio radio) throws Exception {
    for (UneRadio r : radios)
      if (r.getId() == radio.getId())
        return r;
    throw new Exception("radio " + radio.getId() + " not in the list");
  }

  int indexEnCours() {
    for (int i = 0; i < radios.size(); i++)
      if (radios.get(i).getId() == radioEnCours.getId())
        return i;
    return -1;
  }

  public UneRadio getNextRadio() {
    // Wraps around: with 5 radios, index 4 gives index 0, and a playing radio absent from the list
    // gives the first.
    return radios.get((indexEnCours() + 1) % radios.size());
  }

  public UneRadio getPreviousRadio() {
    int i = indexEnCours();
    // Going back from the first radio, or from a radio not in the list, yields the last one.
    return radios.get((i <= 0 ? radios.size() : i) - 1);
  }

  public UneRadio findRadio(String query) throws Exception {
    // Case-insensitive substring match that returns the first radio in list order.
    for (UneRadio r : radios)
      if (r.nom.toLowerCase().contains(query.toLowerCase()))
        return r;
    throw new Exception("no radio matches " + query);
  }

  @Override
  protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
    LinearLayout item = new LinearLayout(parent.getContext());
    item.setPadding(16, 24, 16, 24);
    TextView nom = new TextView(parent.getContext());
    nom.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    item.addView(nom);
    // bindItem reads the name at child 0 and the 48-pixel favourite icon at child 1, so this order
    // must stay.
    item.addView(new ImageView(parent.getContext()), 48, 48);
    return new RecyclerView.ViewHolder(item) {
    };
  }

  @Override
  protected void bindItem(RecyclerView.ViewHolder holder, ObjRecyclerViewAbstract item) {
    UneRadio radio = (UneRadio) item;
    LinearLayout v = (LinearLayout) holder.itemView;
    ((TextView) v.getChildAt(0)).setText(radio.nom);
    ImageView fav = (ImageView) v.getChildAt(1);
    fav.setImageResource(radio.FAV ? R.mipmap.like : R.mipmap.unlike);
    fav.setOnClickListener(x -> listener.like(radio));
    // Compared by id, since the playing radio may be another object than the list entry; 0 clears
    // an earlier highlight on a recycled row.
    v.setBackgroundResource(radio.getId() == radioEnCours.getId() ? R.color.bleu_clair : 0);
    v.setOnClickListener(x -> listener.onClickRadio(radio));
    v.setOnLongClickListener(x -> {
      listener.onLongClickRadio(radio);
      return true;
    });
  }
}
