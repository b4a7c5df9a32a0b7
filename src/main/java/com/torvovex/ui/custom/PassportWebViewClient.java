/*
 * Web client with the same key-event handling as the sign-in client, built on a base web client:
 * the director may take over, then the helper may claim the key, else the superclass decides.
 */
package com.torvovex.ui.custom;

import androidx.annotation.Nullable;

import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.landaRen.support.web.JoyPadWebViewClientHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient;

@Keep
public final class PassportWebViewClient extends BaseWebViewClient {
    public static RuntimeDirector m__m;

    public PassportWebViewClient() {
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideKeyEvent(@Nullable WebView webView, @Nullable KeyEvent keyEvent) {
        RuntimeDirector m__m = PassportWebViewClient.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return ((Boolean) m__m.invocationDispatch(0, this, new Object[]{webView, keyEvent})).booleanValue();
        }
        if (JoyPadWebViewClientHelper.INSTANCE.shouldOverrideKeyEvent(webView != null ? webView.getContext() : null, keyEvent)) {
            // Returning true tells the WebView the host handles the key, so the superclass is
            // never consulted for it.
            return true;
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }
}
