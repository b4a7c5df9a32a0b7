/*
 * Sign-in web client that gives a helper first refusal on key events. If the helper claims a key,
 * the WebView is told the host handles it; otherwise the sign-in superclass decides. A static
 * runtime director, when installed and redirecting, replaces the whole method.
 */
package com.torvovex.ui.custom;

import androidx.annotation.Nullable;

import app.auth.result.TwitterSignInListener;

import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.landaRen.support.web.JoyPadWebViewClientHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClient;

@Keep
public final class PassportTwitterSignInWebViewClient extends TwitterSignInWebClient {
    public static RuntimeDirector m__m;

    public PassportTwitterSignInWebViewClient(@Nullable TwitterSignInListener twitterSignInListener) {
        super(twitterSignInListener);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideKeyEvent(@Nullable WebView webView, @Nullable KeyEvent keyEvent) {
        RuntimeDirector m__m = PassportTwitterSignInWebViewClient.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return ((Boolean) m__m.invocationDispatch(0, this, new Object[]{webView, keyEvent})).booleanValue();
        }
        // A null WebView is passed on as a null context rather than failing here.
        if (JoyPadWebViewClientHelper.INSTANCE.shouldOverrideKeyEvent(webView != null ? webView.getContext() : null, keyEvent)) {
            return true;
        }
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }
}
