package com.selridex.utils;

import android.content.Context;
import android.net.Uri;

import com.selridex.bosnie.R;

import org.json.*;

import java.net.*;
import java.util.Scanner;

public class WsApi {
  String base, typeRadio, identifiant;

  public WsApi(Context context, String typeRadio, String identifiant) {
    this.base = context.getString(R.string.url_api);
    this.typeRadio = typeRadio;
    this.identifiant = identifiant;
  }

  public String get(String url) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setConnectTimeout(10000);
    c.setReadTimeout(10000);
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
      return in.useDelimiter("\\A").hasNext() ? in.next() : "";
    } finally {
      c.disconnect();
    }
  }

  Uri.Builder call(String path, String codePays) {
    return Uri.parse(base + path).buildUpon().appendQueryParameter("type", typeRadio)
        .appendQueryParameter("pays", codePays).appendQueryParameter("id", identifiant);
  }

  public String getRadios(String codePays, String text, int idCategorie, int idVille, String sortBy, String orderBy) throws Exception {
    return get(call("radios", codePays).appendQueryParameter("q", text).appendQueryParameter("cat", "" + idCategorie)
        .appendQueryParameter("ville", "" + idVille).appendQueryParameter("sort", sortBy).appendQueryParameter("order", orderBy).toString());
  }

  public JSONArray getListe(String nom, String codePays) throws Exception {
    return new JSONObject(get(call(nom, codePays).toString())).getJSONArray(nom);
  }
}
