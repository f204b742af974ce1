/*
 * Client for the radio web API plus a small background helper. URLs are built from the url_api
 * resource plus a path, with type and pays query parameters on every call. get reads the whole
 * response body as one string, and async runs a call on a new thread and delivers its result on
 * the main thread.
 */
package com.selridex.utils;

import android.content.Context;
import android.net.Uri;
import android.os.*;

import com.selridex.bosnie.R;

import org.json.*;

import java.net.*;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class WsApi {
  String base, typeRadio, codePays;

  public WsApi(Context context, String typeRadio, String identifiant) {
    this.base = context.getString(R.string.url_api);
    this.typeRadio = typeRadio;
    codePays = context.getString(R.string.code_pays);
  }

  /**
   * Any exception is printed and turned into a null result, so every done callback must handle
   * null; done always runs on the main looper.
   */
  public static <T> void async(Callable<T> call, Consumer<T> done) {
    new Thread(() -> {
      T answer = null;
      try {
        answer = call.call();
      } catch (Exception e) {
        e.printStackTrace();
      }
      T a = answer;
      new Handler(Looper.getMainLooper()).post(() -> done.accept(a));
    }).start();
  }

  public String get(String url) throws Exception {
    URLConnection c = new URL(url).openConnection();
    // Connect and read each time out after 10 seconds and then throw, which async turns into null.
    c.setConnectTimeout(10000);
    c.setReadTimeout(10000);
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
      // The \A delimiter makes the whole stream one token; an empty body returns "".
      return in.useDelimiter("\\A").hasNext() ? in.next() : "";
    }
  }

  Uri.Builder call(String path) {
    // getListe("villes") builds base + "villes" followed by type and pays, for example.
    return Uri.parse(base + path).buildUpon().appendQueryParameter("type", typeRadio)
        .appendQueryParameter("pays", codePays);
  }

  public String getRadios(String text, int idCategorie, int idVille, String sortBy, String orderBy) throws Exception {
    // Numeric ids are sent as text; 0 for city means the "all cities" choice from BarVille.
    return get(call("radios").appendQueryParameter("q", text).appendQueryParameter("cat", "" + idCategorie)
        .appendQueryParameter("ville", "" + idVille).appendQueryParameter("sort", sortBy).appendQueryParameter("order", orderBy).toString());
  }

  public JSONArray getListe(String nom) throws Exception {
    // The array is read under the same key as the path, so "villes" returns the "villes" array; a
    // missing key throws.
    return new JSONObject(get(call(nom).toString())).getJSONArray(nom);
  }
}
