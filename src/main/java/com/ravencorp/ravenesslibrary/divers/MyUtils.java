/*
 * Opens a link, or this app's store page, in whatever app handles the URI.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.*;
import android.net.Uri;

public class MyUtils {

  public static void openLink(Context context, String link) {
    // NEW_TASK lets a context that is not an activity start the activity.
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  public static void openAppRating(Context context) {
    openLink(context, "market://details?id=" + context.getPackageName());
  }
}
