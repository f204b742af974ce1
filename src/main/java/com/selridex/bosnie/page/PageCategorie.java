package com.selridex.bosnie.page;

import android.content.res.Configuration;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.*;

import com.radios.radiolib.objet.Categorie;
import com.selridex.bosnie.*;
import com.selridex.utils.WsApi;

import java.util.*;

public class PageCategorie extends PageAbstract {
  public RvCategorieSelection rvCategorieSelection = new RvCategorieSelection();
  RecyclerView rv;
  onEvent onEvent;
  boolean loaded = false;

  public interface onEvent {
    void onCategorieSelected(Categorie categorie);
  }

  public PageCategorie(View root, MainActivity activity) {
    super(root, activity);
    rv = root.findViewById(R.id.rv_categorie);
    rv.setAdapter(rvCategorieSelection);
    onConfigurationChanged(null);
  }

  public void setOnEvent(onEvent onEvent) {
    this.onEvent = onEvent;
  }

  public void load() {
    if (loaded)
      return;
    loaded = true;
    WsApi.async(() -> activity.api.getListe("categories"), a -> {
      loaded = a != null;
      for (int i = 0; loaded && i < a.length(); i++)
        rvCategorieSelection.categories.add(new Categorie(a.optJSONObject(i).optInt("id"), a.optJSONObject(i).optString("nom")));
      rvCategorieSelection.notifyDataSetChanged();
    });
  }

  public void onConfigurationChanged(Configuration newConfig) {
    rv.setLayoutManager(new GridLayoutManager(activity, Integer.parseInt(activity.getString(R.string.gridview_nb_case))));
  }

  public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int selectedCategorieId = 0;
    List<Categorie> categories = new ArrayList<>(Collections.singletonList(Categorie.createDefautAll(activity.getString(R.string.all))));

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      TextView tv = new TextView(parent.getContext());
      tv.setPadding(16, 32, 16, 32);
      return new RecyclerView.ViewHolder(tv) {
      };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Categorie c = categories.get(position);
      TextView tv = (TextView) holder.itemView;
      tv.setText(c.nom);
      tv.setOnClickListener(v -> {
        selectedCategorieId = c.id;
        notifyDataSetChanged();
        onEvent.onCategorieSelected(c);
      });
    }

    @Override
    public int getItemCount() {
      return categories.size();
    }
  }
}
