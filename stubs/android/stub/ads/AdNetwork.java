// Stand-in for the ad network, which is not rebuilt here: a plain placeholder native ad, an
// interstitial that closes at once, and audio ads that do nothing.
package stub.ads;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.*;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {
  public static int interstitialsShown = 0;

  public static View nativeAdView(Context context) {
    TextView v = new TextView(context);
    v.setText("Ad");
    v.setMinHeight(120);
    v.setBackgroundColor(Color.rgb(255, 224, 130));
    return v;
  }

  public static void showInterstitial(Runnable onClosed) {
    interstitialsShown++;
    new Handler(Looper.getMainLooper()).post(onClosed);
  }

  public static void initAudioAds(Context context, int nbLaunch, AudioManager audioManager) {
  }
}
