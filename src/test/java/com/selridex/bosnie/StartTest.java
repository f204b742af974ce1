package com.selridex.bosnie;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.android.gms.iid.InstanceID;
import com.selridex.gcm.GcmInstanceIDListenerService;

import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  @Test
  public void serverUnreachableShowsRefreshThatReloads() throws Exception {
    Host.start();
    Host.proxy(1);
    MainActivity a = Host.start(new android.content.Intent(), false);
    assertTrue(Host.shown(a, R.id.iv_refresh));
    Host.proxy(Host.port);
    Host.click(a, R.id.iv_refresh);
    Host.waitFor(() -> Host.radios(a).size() == 10 && !Host.shown(a, R.id.iv_refresh));
  }

  @Test
  public void tokenRefreshKeepsAFreshTokenForTheSender() throws Exception {
    GcmInstanceIDListenerService s = Robolectric.setupService(GcmInstanceIDListenerService.class);
    s.onTokenRefresh();
    String first = s.getSharedPreferences("gcm", 0).getString("1000", null);
    assertEquals(first, InstanceID.getInstance(s).getToken("bosnie-push", ""));
    s.onTokenRefresh();
    assertNotEquals(first, s.getSharedPreferences("gcm", 0).getString("1000", null));
  }

  /** The start: settings read, the list loaded from the stub; the screen goes to target/screen.png. */
  @Test
  public void startShowsTheRadios() throws Exception {
    MainActivity a = Host.start();
    assertEquals(1, a.myBddParam.getNbLaunch());
    assertEquals(10, Host.radios(a).size());
    RecyclerView rv = a.findViewById(R.id.listView_radio);
    View root = a.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new android.graphics.Canvas(b));
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
