package com.landaren.platform.account.oversea.sdk.webview.webclient;

import annotations.Nullable2;

import kotlin.Deprecated;
import kotlin.NoWhenBranchMatchedException;

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils;

public abstract class TwitterLoginWebClient2 extends BaseWebViewClient {

    private final com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient.ShouldOverrideUrlLoading handleUrl(java.lang.String url) {
        if (url != null && url.length() != 0 && kotlin.text.StringsKt.startsWith(url, "uniwebview://", false)) {
            java.lang.String host = android.net.Uri.parse(url).getAuthority();
            if (host != null) {
                switch (host.hashCode()) {
                    case -1633232356:
                        if (host.equals("sdkThirdLogin")) {
                            LogUtils.INSTANCE.logInfo("twitter sdkThirdLogin is called from webview, url=" + url, null, null, null);
                            // Uri decodes the accessToken query value; if it is missing, no
                            // callback runs, but the URL is still consumed with YES.
                            java.lang.String access_token = android.net.Uri.parse(url).getQueryParameter("accessToken");
                            if (access_token != null) {
                                onAccessTokenGot(access_token);
                                LogUtils.INSTANCE.logInfo("twitter callback with accessToken", null, null, null);
                            }
                            return com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient.ShouldOverrideUrlLoading.YES;
                        }
                        break;
                    case 94756344:
                        if (host.equals("close")) {
                            LogUtils.INSTANCE.logInfo("twitter close is called from webview, url=" + url, null, null, null);
                            onClose();
                            return com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient.ShouldOverrideUrlLoading.YES;
                        }
                        break;
                    case -311904710:
                        if (host.equals("showErrorPage")) {
                            LogUtils.INSTANCE.logInfo("twitter showErrorPage is called from webview, url=" + url, null, null, null);
                            onShowErrorPage();
                            return com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient.ShouldOverrideUrlLoading.YES;
                        }
                        break;
                }
            }
            // Reached for unknown authorities, for hash collisions and for a URL with no
            // authority; UNKNOWN then lets the base client decide.
            LogUtils.INSTANCE.logWarning("twitter unrecognized authority, url=" + url, null, null, null);
        }
        return com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient.ShouldOverrideUrlLoading.UNKNOWN;
    }

    @java.lang.Override
    public boolean shouldOverrideUrlLoading(@Nullable2
    android.webkit.WebView view, @Nullable2
    android.webkit.WebResourceRequest request) {
        // A null request becomes the text "null", which is non-empty, so it reaches the
        // uniwebview:// prefix check instead of the null or empty check.
        java.lang.String url = java.lang.String.valueOf(request == null ? null : request.getUrl());
        LogUtils.INSTANCE.logDebug("shouldOverrideUrlLoading url :" + url, null, null, null);
        switch (handleUrl(url)) {
            case YES:
                return true;
            case NO:
                return false;
            case UNKNOWN:
                // Unrecognised URLs defer to the base client's String-based handling.
                return super.shouldOverrideUrlLoading(view, url);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The legacy String callback gives the same results as the request-based one for the same URL.
     */
    @Deprecated(message = "Deprecated in Java")
    @java.lang.Override
    public boolean shouldOverrideUrlLoading(@Nullable2
    android.webkit.WebView view, @Nullable2
    java.lang.String url) {
        LogUtils.INSTANCE.logDebug("shouldOverrideUrlLoading url :" + url, null, null, null);
        switch (handleUrl(url)) {
            case YES:
                return true;
            case NO:
                return false;
            case UNKNOWN:
                return super.shouldOverrideUrlLoading(view, url);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Deprecated(message = "Checked with Jordan, seems no longer support. Double check later")
    public abstract void onAccessTokenError();

    /**
     * Called only with a non-null token taken from an sdkThirdLogin URL, before the load is
     * blocked.
     */
    public abstract void onAccessTokenGot(@org.jetbrains.annotations.NotNull
    java.lang.String accessToken);

    public abstract void onClose();

    public abstract void onShowErrorPage();
}
