/*
 * A WebViewClient that logs each unhandled key event and swallows those that
 * JoyPadWebViewClientHelper.shouldOverrideKeyEvent accepts; all other events go to the base class.
 * The preloading client in WebViewManager inherits this behaviour.
 */
package com.landaRen.support.web;

import annotations.Nullable2;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class JoyPadWebViewClient extends WebViewClient {
    public static RuntimeDirector m__m;

    @Override
    public void onUnhandledKeyEvent(@Nullable2 WebView webView, @Nullable2 KeyEvent keyEvent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // A null event logs null for the key code, action and source.
            Log.w("JoyPadWebViewClient", "onUnhandledKeyEvent " + (keyEvent != null ? Integer.valueOf(keyEvent.getKeyCode()) : null) + ' ' + (keyEvent != null ? Integer.valueOf(keyEvent.getAction()) : null) + ' ' + (keyEvent != null ? Integer.valueOf(keyEvent.getSource()) : null));
            JoyPadWebViewClientHelper joyPadWebViewClientHelper = JoyPadWebViewClientHelper.INSTANCE;
            Context context = null;
            if (webView != null) {
                context = webView.getContext();
            }
            // Returning here keeps the event from the base handling; a null webView hands the
            // helper a null context.
            if (joyPadWebViewClientHelper.shouldOverrideKeyEvent(context, keyEvent)) {
                return;
            }
            super.onUnhandledKeyEvent(webView, keyEvent);
            return;
        }
        runtimeDirector.invocationDispatch(0, this, new Object[]{webView, keyEvent});
    }
}
