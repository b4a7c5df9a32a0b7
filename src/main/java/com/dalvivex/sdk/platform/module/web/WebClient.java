/*
 * WebViewClient that forwards page events to one optional LoadUrlSubscriber and intercepts links
 * starting with URL_KEY. When a page finishes, its URL is reported before the default handling
 * runs. A resource error goes to the subscriber instead of the default handler, while an HTTP
 * error is only logged and passed on. For intercepted register or login links, the username and
 * password query values are handed to the subscriber. Each override first lets the static
 * RuntimeDirector take the call when it reports a redirect for that method's index.
 */
package com.dalvivex.sdk.platform.module.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

@Deprecated
public class WebClient extends WebViewClient {


    public static final String URL_KEY = "uniwebview://";
    public static RuntimeDirector m__m;
    /**
     * Null until setSubscriber is called. While it is null, every event gets only the default
     * WebViewClient handling.
     */
    public LoadUrlSubscriber mSubscriber;


    @Override
    public void onPageFinished(WebView webview, String url) {
        RuntimeDirector runtimeDirector = WebClient.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{webview, url});
            return;
        }
        LogUtils.i("onPageFinished");
        if (mSubscriber != null) {
            // The subscriber is told before super runs, so it sees the URL ahead of the default
            // finish handling.
            mSubscriber.finish(url);
        }
        super.onPageFinished(webview, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        RuntimeDirector runtimeDirector = WebClient.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{view, request, error});
            return;
        }
        LogUtils.d("onReceivedError new:" + error);
        // With a subscriber, the default error handling is skipped entirely. Without one, super
        // handles the error.
        if (mSubscriber != null) {
            mSubscriber.onError();
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        RuntimeDirector runtimeDirector = WebClient.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{view, request, errorResponse});
            return;
        }
        // HTTP errors never reach the subscriber; they are only logged and then passed to the
        // default handler.
        LogUtils.d("onReceivedError new:" + errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        RuntimeDirector runtimeDirector = WebClient.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return ((Boolean) runtimeDirector.invocationDispatch(1, this, new Object[]{view, url}))
                    .booleanValue();
        }
        // Credentials travel in the query of URL_KEY links, so those are not logged in full
        LogUtils.d("shouldOverrideUrlLoading url :" + (url != null && url.startsWith(URL_KEY) ? URL_KEY : url));
        // Every URL_KEY link is consumed by returning true, even when its authority is neither
        // register nor login, so the WebView does not load the custom scheme itself.
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_KEY)) {
            String username;
            String password;
            Uri uri = Uri.parse(url);
            String authority = uri.getAuthority();
            // Example: a URL_KEY link with authority login and query username=a&password=b yields
            // onSuccess("a", "b"). A missing parameter arrives as null from getQueryParameter.
            if (TextUtils.equals("register", authority) || TextUtils.equals("login", authority)) {
                username = uri.getQueryParameter("username");
                password = uri.getQueryParameter("password");
                if (mSubscriber != null) {
                    mSubscriber.onSuccess(username, password);
                }
            }
            return true;
        }
        // Any other URL, including an empty or null one, follows the default WebViewClient
        // behavior.
        return super.shouldOverrideUrlLoading(view, url);
    }


    public void setSubscriber(LoadUrlSubscriber subscriber) {
        RuntimeDirector runtimeDirector = WebClient.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{subscriber});
            return;
        }
        // Replaces any earlier subscriber. Passing null turns off all notifications.
        this.mSubscriber = subscriber;
    }


    public interface LoadUrlSubscriber {


        void finish(String url);

        void onSuccess(String username, String password);

        void onError();
    }
}
