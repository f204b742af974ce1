package com.radios.radiolib.wrapper;

import android.os.*;

import com.selridex.utils.WsApi;

public class WrapperGetPolicy {
  WsApi api;
  OnEvent onEvent;

  public interface OnEvent {
    void OnGetHtml(String html);
  }

  public WrapperGetPolicy(WsApi api) {
    this.api = api;
  }

  public void setOnEvent(OnEvent onEvent) {
    this.onEvent = onEvent;
  }

  public void execute(String url) {
    new Thread(() -> {
      try {
        String html = api.get(url);
        new Handler(Looper.getMainLooper()).post(() -> onEvent.OnGetHtml(html));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }).start();
  }
}
