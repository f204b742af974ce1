package com.selridex.bosnie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.service.PlayerService;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import stub.server.Server;

/** The host's part: the stub server behind the proxy setting, media info for MediaPlayer, the bound player service. */
public class Host {
  static int port;
  public static PlayerService service;

  /** Starts MainActivity; a new player service unless keepService, and waits for the list. */
  public static MainActivity start(Intent intent, boolean keepService) throws Exception {
    if (port == 0)
      proxy(port = Server.start(0).getAddress().getPort());
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    Application app = RuntimeEnvironment.getApplication();
    if (!keepService || service == null)
      service = Robolectric.setupService(PlayerService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
    MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    waitFor(() -> !shown(a, R.id.progressBar_loading_list_radio));
    return a;
  }

  public static MainActivity start() throws Exception {
    return start(new Intent(), false);
  }

  static void proxy(int p) {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + p);
  }

  public static void waitFor(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean())
        return;
      Thread.sleep(10);
    }
    fail("timed out");
  }

  public static List<String> radios(MainActivity a) {
    List<String> l = new ArrayList<>();
    for (ObjRecyclerViewAbstract o : a.myListViewRadio.list)
      if (o instanceof UneRadio)
        l.add(((UneRadio) o).nom);
    return l;
  }

  /** Taps a view by id, or the radio's tile by name. */
  public static void click(MainActivity a, Object what) throws Exception {
    RecyclerView rv = a.findViewById(R.id.listView_radio);
    int pos = radios(a).indexOf(what);
    for (int i = 0; i < pos; i++)
      pos += a.myListViewRadio.list.get(i) instanceof UneRadio ? 0 : 1;
    rv.scrollToPosition(pos);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    (what instanceof Integer ? a.findViewById((Integer) what) : rv.findViewHolderForAdapterPosition(pos).itemView).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  public static String text(MainActivity a, int id) {
    return text(a.findViewById(id));
  }

  public static boolean shown(MainActivity a, int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }
}
