/*
 * Creates WebViews that all share one fixed set of settings, and preloads URLs into them.
 * getWebView and getWebview pass a new or caller-supplied view through initSetting. The cacheUrl
 * overloads chain from four arguments down to three, where the view is built and loaded, and is
 * optionally given a client that calls onDestroy once the page finishes. Each method first checks
 * the static m__m; when it reports a redirect for that method's index, the method returns the
 * result of invocationDispatch instead of running its own body.
 */
package com.landaRen.support.view;


import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.web.JoyPadWebViewClient;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.utilities.LogRetentionHelper;
import Shared.EmptyArgs;

public class WebViewManager {
    /**
     * Each method of this class uses its own index from 0 to 7 with this field, so a redirect for
     * one index replaces exactly one method.
     */
    public static RuntimeDirector m__m;
    public Context context = null;

    /**
     * INSTANCE is built when the JVM first initializes this holder, for example on the first
     * getInstance call that is not redirected, which gives lazy creation without locking.
     */
    public static class WebviewHolder {
        public static final WebViewManager INSTANCE = new WebViewManager();

        private WebviewHolder() {
        }
    }

    public static WebViewManager getInstance() {
        RuntimeDirector runtimeDirector = m__m;
        // When the call is redirected, the returned object comes from invocationDispatch and need
        // not be the holder's INSTANCE.
        return (runtimeDirector == null || !runtimeDirector.isRedirect(0)) ? WebviewHolder.INSTANCE : (WebViewManager) runtimeDirector.invocationDispatch(0, null, EmptyArgs.EMPTY);
    }

    /**
     * Configures the given view in place and returns that same object, so callers keep the
     * concrete subclass type T; every setting here applies to this view alone except cookie
     * acceptance.
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private <T extends WebView> T initSetting(T webView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (T) runtimeDirector.invocationDispatch(3, this, new Object[]{webView});
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        // CookieManager.getInstance is process-wide, so this turns on cookie acceptance for every
        // WebView in the app, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setSupportMultipleWindows(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // File URLs stay loadable through setAllowFileAccess above, but scripts in such pages
        // cannot read other file URLs or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        return webView;
    }

    /**
     * Defaults isDestroy to true, so the returned view is destroyed after its page finishes and
     * should not be kept.
     */
    public WebView cacheUrl(Context context, String url) {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(4)) ? cacheUrl(context, url, true) : (WebView) runtimeDirector.invocationDispatch(4, this, new Object[]{context, url});
    }

    public WebView getWebView(Context context) {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(2)) ? initSetting(new WebView(context)) : (WebView) runtimeDirector.invocationDispatch(2, this, new Object[]{context});
    }

    /**
     * Unlike getWebView, this creates no view: it configures the caller's view and returns it with
     * its own type.
     */
    public <T extends WebView> T getWebview(T t) {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !runtimeDirector.isRedirect(1)) ? initSetting(t) : (T) runtimeDirector.invocationDispatch(1, this, new Object[]{t});
    }

    /**
     * A null view is ignored; loading stops before child views are removed, and destroy comes last
     * because the view must not be used afterwards; clearCache(false) clears only the in-memory
     * cache.
     */
    public void onDestroy(WebView webView) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, new Object[]{webView});
        } else if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.clearCache(false);
            webView.destroy();
        }
    }

    /**
     * Returns null on an empty URL or a null context. With isDestroy false the caller owns the
     * returned WebView; with isDestroy true it is destroyed after the first onPageFinished, so the
     * caller must not keep using it.
     */
    public WebView cacheUrl(final Context context, String url, boolean isDestroy) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return (WebView) runtimeDirector.invocationDispatch(5, this, new Object[]{context, url, Boolean.valueOf(isDestroy)});
        }
        // The log line comes before validation, so rejected calls are logged too.
        LogUtils.d("cache url:" + url + ",isDestroy:" + isDestroy);
        if (TextUtils.isEmpty(url) || context == null) {
            LogUtils.e("url is empty!");
            return null;
        }
        final WebView webView = getWebView(context);
        webView.loadUrl(url);
        if (isDestroy) {
            // Destroys the preloading WebView once the page has finished loading
            webView.setWebViewClient(new JoyPadWebViewClient() {
                // This anonymous client has its own static m__m, separate from the outer class's
                // field, and uses index 0 for onPageFinished.
                public static RuntimeDirector m__m;

                @Override
                public void onPageFinished(WebView view, String finishedUrl) {
                    RuntimeDirector runtimeDirector2 = m__m;
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                        runtimeDirector2.invocationDispatch(0, this, new Object[]{view, finishedUrl});
                        return;
                    }
                    super.onPageFinished(view, finishedUrl);
                    LogUtils.d("onPageFinished");
                    // Tears down through onDestroy with the captured webView rather than the
                    // callback's view parameter.
                    WebViewManager.this.onDestroy(webView);
                }
            });
        }
        return webView;
    }

    /**
     * With withLrsag, the lrsag parameter is appended and the cookie is set from the changed URL
     * before delegating, so the changed URL is the one logged, checked and loaded.
     */
    public WebView cacheUrl(Context context, String url, boolean isDestroy, boolean withLrsag) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return (WebView) runtimeDirector.invocationDispatch(6, this, new Object[]{context, url, Boolean.valueOf(isDestroy), Boolean.valueOf(withLrsag)});
        }
        // Unlike the two-argument form, isDestroy passes through as given; appendLrsag and
        // setLrsagCookie see the URL before the empty-URL check in the three-argument form runs.
        if (withLrsag) {
            LogRetentionHelper logRetentionHelper = LogRetentionHelper.INSTANCE;
            url = logRetentionHelper.appendLrsag(url);
            logRetentionHelper.setLrsagCookie(url);
        }
        return cacheUrl(context, url, isDestroy);
    }
}
