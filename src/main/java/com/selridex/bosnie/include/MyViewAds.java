/*
 * Builds a single text row for an auto-promo campaign that shows its title and message joined by "
 * - " on a light-blue background. A tap opens the campaign link. getView returns the same view
 * every time.
 */
package com.selridex.bosnie.include;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyUtils;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAutoPromo;
import com.selridex.bosnie.R;

public class MyViewAds {
  TextView view;

  public MyViewAds(Context context, ObjRecyclerViewAutoPromo objAutoPromo) {
    view = new TextView(context);
    view.setText(objAutoPromo.campagne.promo_inter.titre + " - " + objAutoPromo.campagne.promo_inter.message);
    view.setBackgroundResource(R.color.bleu_clair);
    view.setOnClickListener(v -> MyUtils.openLink(context, objAutoPromo.campagne.link));
  }

  public View getView() {
    return view;
  }
}
