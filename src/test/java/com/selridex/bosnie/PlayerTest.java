package com.selridex.bosnie;

import static com.selridex.bosnie.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

  static int icon(MainActivity a, int id) {
    return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void tapPlaysMarksAndStops() throws Exception {
    MainActivity a = start();
    click(a, "BN Radio");
    assertTrue(shown(a, R.id.include_bar_lecture));
    assertEquals("BN Radio", text(a, R.id.tv_nom_radio));
    assertEquals("BN Radio", a.myListViewRadio.radioEnCours.nom);
    assertTrue(service.isPlaying());
    assertEquals(R.mipmap.pause, icon(a, R.id.iv_play_pause));
    click(a, "BN Radio");
    assertFalse(service.isPlaying());
    assertEquals(R.mipmap.play, icon(a, R.id.iv_play_pause));
    ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource("http://stream.radio.example/stream/3"), new IOException());
    click(a, "BN Radio");
    assertEquals(R.mipmap.play, icon(a, R.id.iv_play_pause));
  }

  @Test
  public void bufferingShowsTheSpinnerUntilPlaying() throws Exception {
    MainActivity a = start();
    a.playRadio((com.radios.radiolib.objet.UneRadio) a.myListViewRadio.list.get(0));
    assertTrue(shown(a, R.id.pb_buffering));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(shown(a, R.id.pb_buffering));
  }

  @Test
  public void playPauseAndLikeKeptAfterRestart() throws Exception {
    MainActivity a = start();
    click(a, "Radio Sarajevo");
    click(a, R.id.iv_play_pause);
    assertFalse(service.isPlaying());
    click(a, R.id.iv_play_pause);
    assertTrue(service.isPlaying());
    click(a, R.id.iv_like);
    assertEquals(R.mipmap.like, icon(a, R.id.iv_like));
    MainActivity b = start(new Intent(), false);
    assertTrue(b.myListViewRadio.list.stream().anyMatch(o -> o instanceof com.radios.radiolib.objet.UneRadio && ((com.radios.radiolib.objet.UneRadio) o).FAV));
  }

  @Test
  public void titlesFromTheStreamFillTheHistory() throws Exception {
    MainActivity a = start();
    click(a, "Radio Mostar");
    waitFor(() -> text(a, R.id.tv_titre).equals("Hari Mata Hari - Lejla"));
    waitFor(() -> text(a, R.id.tv_titre).equals("Dino Merlin - Kremen"));
    assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.ll_historic)).getChildCount());
    click(a, R.id.bar_titre);
    assertTrue(shown(a, R.id.container_historic));
    a.onBackPressed();
    assertFalse(shown(a, R.id.container_historic));
  }

  @Test
  public void volumeSeekBarSetsTheMusicVolume() throws Exception {
    MainActivity a = start();
    a.barPlayer.seekBar_volume.setProgress(3);
    assertEquals(3, ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void sleepTimerCountsDownAndStops() throws Exception {
    MainActivity a = start();
    click(a, "BN Radio");
    click(a, R.id.tv_timer);
    assertTrue(shown(a, R.id.include_block_page_timer));
    click(a, R.id.tv_valider);
    assertEquals("", text(a, R.id.tv_restant));
    a.<android.widget.EditText>findViewById(R.id.et_minutes).setText("1");
    click(a, R.id.tv_valider);
    assertEquals("1:00", text(a, R.id.tv_restant));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15500));
    assertEquals("0:45", text(a, R.id.tv_restant));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
    assertFalse(service.isPlaying());
    assertEquals(R.mipmap.play, icon(a, R.id.iv_play_pause));
    click(a, R.id.tv_valider);
    click(a, R.id.tv_annuler);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals("", text(a, R.id.tv_restant));
  }

  @Test
  public void mediaKeysAndVoiceSearch() throws Exception {
    MainActivity a = start();
    click(a, "Radio Sarajevo");
    android.media.session.MediaSession.Callback c = service.mediaKeys;
    c.onSkipToNext();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Vijesti 24", service.radio.nom);
    c.onSkipToPrevious();
    c.onSkipToPrevious();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Hit Mostar", service.radio.nom);
    c.onPlayFromSearch("sevdah", null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Sevdah Radio", service.radio.nom);
    c.onPlayFromSearch("jazz", null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Sevdah Radio", service.radio.nom);
  }

  @Test
  public void bindingToAPlayingServiceShowsItsRadio() throws Exception {
    click(start(), "BN Radio");
    MainActivity b = start(new Intent(), true);
    assertTrue(shown(b, R.id.include_bar_lecture));
    assertEquals("BN Radio", text(b, R.id.tv_nom_radio));
    assertEquals("BN Radio", b.myListViewRadio.radioEnCours.nom);
  }

  @Test
  public void closeHidesTheBarUntilTheNextTap() throws Exception {
    MainActivity a = start();
    click(a, "BN Radio");
    click(a, R.id.tv_close);
    assertFalse(shown(a, R.id.include_bar_lecture));
    click(a, "Radio Sarajevo");
    assertTrue(shown(a, R.id.include_bar_lecture));
  }
}
