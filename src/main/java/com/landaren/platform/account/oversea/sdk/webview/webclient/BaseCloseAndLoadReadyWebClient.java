package com.landaren.platform.account.oversea.sdk.webview.webclient;

import annotations.Nullable2;

import kotlin.Deprecated;
import kotlin.NoWhenBranchMatchedException;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils;

import kotlin.text.StringsKt;

public abstract class BaseCloseAndLoadReadyWebClient extends BaseWebViewClient {

  public final BaseWebViewClient.ShouldOverrideUrlLoading handleUrl(String url) {
    if (url != null && StringsKt.startsWith(url, "uniwebview://", false)) {
      String host = Uri.parse(url).getAuthority();
      if (host != null) {
        switch (host) {
          case "loadReady":
            LogUtils.INSTANCE.logDebug("BaseCloseAndLoadReadyWebClient loadReady is called from webview, url=" + url, null, null, null);
            this.onLoadReady();
            return BaseWebViewClient.ShouldOverrideUrlLoading.YES;
          case "close":
            LogUtils.INSTANCE.logDebug("BaseCloseAndLoadReadyWebClient close is called from webview, url=" + url, null, null, null);
            this.onClose();
            return BaseWebViewClient.ShouldOverrideUrlLoading.YES;
        }
      }
      LogUtils.INSTANCE.logDebug("BaseCloseAndLoadReadyWebClient unrecognized authority, url=" + url, null, null, null);
    }
    return BaseWebViewClient.ShouldOverrideUrlLoading.UNKNOWN;
  }

  public abstract void onClose();

  public abstract void onLoadReady();

  @Override
  public boolean shouldOverrideUrlLoading(@Nullable2 WebView view, @Nullable2 WebResourceRequest request) {
    String url = String.valueOf(request == null ? null : request.getUrl());
    LogUtils.INSTANCE.logDebug("shouldOverrideUrlLoading url :" + url, null, null, null);
    switch (this.handleUrl(url)) {
      case YES:
        return true; //then cannot load url
      case NO:
        return false; //then can load url
      case UNKNOWN:
        return super.shouldOverrideUrlLoading(view, url);
      default:
        throw new NoWhenBranchMatchedException();
    }
  }

  /**
   * The older String-based callback uses the same dispatch, so both API paths react to the same
   * URLs.
   */
  @Deprecated(message = "Deprecated in Java")
  @Override
  public boolean shouldOverrideUrlLoading(@Nullable2 WebView view, @Nullable2 String url) {
    LogUtils.INSTANCE.logDebug("shouldOverrideUrlLoading url :" + url, null, null, null);
    switch (this.handleUrl(url)) {
      case YES:
        return true; //then cannot load url
      case NO:
        return false; //then can load url
      case UNKNOWN:
        return super.shouldOverrideUrlLoading(view, url);
      default:
        throw new NoWhenBranchMatchedException();
    }
  }
}
