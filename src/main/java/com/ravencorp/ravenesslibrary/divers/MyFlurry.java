/*
 * Starts the Flurry analytics agent with the given context and API key.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public class MyFlurry {

  public static void initFlurry(Context context, String apiKey) {
    new FlurryAgent.Builder().build(context, apiKey);
  }
}
