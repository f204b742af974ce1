/*
 * Fetches a page in the background through WsApi and passes its text to the OnEvent listener; a
 * null result is dropped with no callback.
 */
package com.radios.radiolib.wrapper;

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
    WsApi.async(() -> api.get(url), html -> {
      if (html != null)
        onEvent.OnGetHtml(html);
    });
  }
}
