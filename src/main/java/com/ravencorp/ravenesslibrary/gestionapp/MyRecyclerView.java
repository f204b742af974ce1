/*
 * Adapter that interleaves native ad markers into a subclass's items and leaves item views to the
 * subclass. Markers appear only once native ads are reported loaded, while ads are allowed and not
 * removed; every setting change rebuilds the displayed list from the items.
 */
package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.*;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.*;

import java.util.*;

import stub.ads.AdNetwork;

public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final int NATIVE_INTERVAL = 6;
  public List<ObjRecyclerViewAbstract> list = new ArrayList<>();
  List<? extends ObjRecyclerViewAbstract> items = new ArrayList<>();
  boolean adsAllowed = true, nativeLoaded = false, adsRemoved = false;

  protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

  protected abstract void bindItem(RecyclerView.ViewHolder holder, ObjRecyclerViewAbstract item);

  public void setItems(List<? extends ObjRecyclerViewAbstract> items) {
    this.items = items;
    rebuild();
  }

  void rebuild() {
    list.clear();
    for (int i = 0; i < items.size(); i++) {
      // A marker goes before every 6th item: 13 items give markers before items 6 and 12, 15 rows
      // in all.
      if (i > 0 && i % NATIVE_INTERVAL == 0 && adsAllowed && nativeLoaded && !adsRemoved)
        list.add(ObjRecyclerViewAbstract.NATIVE);
      list.add(items.get(i));
    }
    notifyDataSetChanged();
  }

  public void setAdsAllowToBeDisplayed(boolean allowed) {
    adsAllowed = allowed;
    rebuild();
  }

  public void deleteAllAds() {
    // Stays true until setParamGestionAppAndReloadNative copies the flag from GestionApp.
    adsRemoved = true;
    rebuild();
  }

  public void removeNative(ObjRecyclerViewAbstract objRecycler) {
    // Every marker is the same NATIVE object, so this removes only the first one found.
    if (list.remove(objRecycler))
      notifyDataSetChanged();
  }

  public void setParamGestionAppAndReloadNative(ParamGestionApp paramGestionApp, GestionApp gestionApp) {
    nativeLoaded = true;
    adsRemoved = gestionApp.adsRemoved;
    rebuild();
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  @Override
  public int getItemViewType(int position) {
    return list.get(position).itemType();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == ObjRecyclerViewAbstract.TYPE_NATIVE)
      return new RecyclerView.ViewHolder(AdNetwork.nativeAdView(parent.getContext())) {
      };
    return createItemHolder(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (list.get(position).itemType() != ObjRecyclerViewAbstract.TYPE_NATIVE)
      bindItem(holder, list.get(position));
  }
}
