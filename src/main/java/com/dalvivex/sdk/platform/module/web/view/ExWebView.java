/*
 * Hosts a WebView obtained from WebViewManager inside a content view with navigation and loading
 * covers, and reacts to page load events reported by a BaseWebClient. The constructor stores the
 * client, type and passport flag, then init builds the parent view, installs the client with this
 * view as its load subscriber, and adds a chrome client and a JavaScript bridge. The client drives
 * onStart, onError and finish; onStart sets isSuccess and onError clears it, so finish reports a
 * completed load only when no error came in between. Each method first checks the static m__m
 * director and, when it redirects that method's index, hands the call and its arguments to it
 * instead.
 */
package com.dalvivex.sdk.platform.module.web.view;


import annotations.Nullable2;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.basewebview.common.view.BaseContentWebView;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.JsBridge;
import com.torvinor.support.basewebview.track.WebViewTracker;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.view.WebViewManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.module.web.WebManager;
import com.dalvivex.sdk.platform.module.web.webclient.BaseWebClient;
import Shared.EmptyArgs;

public class ExWebView extends JoyPadContentWebView implements BaseWebClient.LoadUrlSubscriber{

    // Hotfix hook: when set, redirected methods are dispatched to a patch instead
    public static RuntimeDirector m__m;

    public BaseWebClient webClient;

    /**
     * Page kind codes; the constructor stores the chosen one in the type field.
     */
    public interface Type{
        int NAVIGATION = 1;
        int SIMPLE = 2;
        int OTHER = 3;
        int BIND_FIND_PWD = 4;
        int WX_PAY = 5;
        int TWITTER_LOGIN = 6; //推特登录
        int REAL_NAME = 7; //安全中心
        int TRANSPARENT = 8; //透明H5
    }

    /**
     * Mode names for the constructor's specificMode argument.
     */
    public interface SpecificMode{
        String WEB_IN_WEB = "web_in_web";
        String UNSPECIFIED = "unspecified";
    }



    public static final int ID_REFRESH = 1;
    public static final int ID_NEXT = 2;
    public static final int ID_BACK = 3;


    public int type;
    /**
     * Set true by onStart and false by onError for an http URL; finish ends loading and reports
     * tracking only while it is true, so an error during a load suppresses both.
     */
    public boolean isSuccess;

    public ExWebView(Context context, int type, String specificMode,
                     BaseWebClient webClient, boolean osPassportV2URL) {
        super(context);
        this.type = type;
        this.webClient = webClient;
        // Tracking category that finish passes to WebViewTracker.performance together with
        // launchWebViewID.
        this.webViewTrackType = 3;
        // Set before init wires up the chrome client and back handling, which both read
        // isOsPassportV2URL.
        setOsPassportV2URL(osPassportV2URL);
        init();
    }

    /**
     * 初始化WebView
     */
    private void init() {
        RuntimeDirector director = m__m;
        // A redirected call skips all setup below, including client, chrome client and bridge
        // installation.
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        createWebParentView();
        initSetting();
        getWebView().setWebChromeClient(new WebChromeClient() {
            // Separate redirect hook for the anonymous chrome client; its indices 0 to 2 are
            // counted apart from the outer class's indices.
            public static RuntimeDirector m__m;

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(2)) {
                    return (Boolean) director.invocationDispatch(2, this, new Object[]{view, isDialog, isUserGesture, resultMsg});
                } else if (isOsPassportV2URL()) {
                    try {
                        String url;
                        Message href = view.getHandler().obtainMessage();
                        view.requestFocusNodeHref(href);
                        url = href.getData().getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            WebManager.getInstance().openWebWindow(url);
                        }
                    } catch (Throwable th) {
                        // Any failure while reading the link, such as a null handler on a detached
                        // view, only logs.
                        ComboLog.e("PassportV2 open protocol error");
                    }
                    // True is returned for every passport case, including an empty url or a caught
                    // error, so the request counts as handled.
                    return true;
                } else {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(1)) {
                    director.invocationDispatch(1, this, new Object[]{webView, title});
                } else {
                    if (!(title.startsWith("http") || title.startsWith("https"))) {
                        updateTitle(title);
                    }
                    super.onReceivedTitle(webView, title);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, new Object[]{webView, newProgress});
                    return;
                }
                LogUtils.d("onProgressChanged:" + newProgress);
                // Each progress tick refreshes the navigation view; the super implementation is
                // not called.
                updateNavigationView();
            }
        });
        // Exposes a JsBridge to page scripts under a fixed global name, tagged with the webview
        // type constant and its numeric value.
        getWebView().addJavascriptInterface(new JsBridge(getWebView(), WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL, WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.getWebviewType()), "MiHoYoSDKInvoke");
    }

    /**
     * 初始化设置
     */
    private void initSetting() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        // Registers this view as the client's LoadUrlSubscriber, which is how onStart, onError and
        // finish receive load events.
        this.webClient.setSubscriber(this);
        getWebView().setWebViewClient(this.webClient);
    }

    /**
     * 加载完成
     */
    @Override
    public void finish(@Nullable WebView webView, @Nullable String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{webView, url});
        } else if (isSuccess && webView != null && webView.getProgress() == 100) {
            webLoadingFinish();
            WebViewTracker.performance(webView, this.launchWebViewID, this.webViewTrackType);
        }
    }

    /**
     * 初始化WebView
     */
    @Override
    @NonNull
    public WebView initWebView(@NonNull Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (WebView) director.invocationDispatch(8, this, new Object[]{context});
        } else {
            // Uses the application context, so the WebView is not tied to the context this view
            // was created with.
            return WebViewManager.getInstance().getWebView(context.getApplicationContext());
        }
    }

    /**
     * 返回键回调
     */
    public boolean onBackPressed() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Boolean) director.invocationDispatch(0, this, EmptyArgs.EMPTY);
        } else if (isOsPassportV2URL()) {
            getWebView().evaluateJavascript("javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})", new ValueCallback<String>() {
                public static RuntimeDirector m__m;

                @Override
                public void onReceiveValue(String value) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{value});
                        return;
                    }
                    if (TextUtils.isEmpty(value)) {
                        ComboLog.d("executeJs accountActionBack error");
                    }
                }
            });
            return true;
        } else if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 脱离窗口 销毁WebView
     */
    @Override
    public void onDetachedFromWindow() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDetachedFromWindow();
        // Hands the WebView back to WebViewManager after super detaches, pairing with the
        // WebViewManager.getWebView call in initWebView.
        WebViewManager.getInstance().onDestroy(getWebView());
    }

    @Override
    public void onStart() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY);
            return;
        }
        // Marks the load as successful until onError reports otherwise.
        isSuccess = true;
        // The loading indicator starts only when a navigation bar exists and is VISIBLE, whose
        // value is 0.
        if (isNavigationExist() && getNavigationBar().getVisibility() == 0) {
            webLoadingStart();
        }
    }

    @Override
    public void onError(String url) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{url});
        } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            isSuccess = false;
            // Shows the error cover first, then plays its animation.
            webLoadingError(BaseContentWebView.CoverViewType.ERROR_TIP);
            loadingErrorAnimation();
        }
    }

    @Override
    public void updateTitle(@Nullable2 String title) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, new Object[]{title});
        }
    }
}
