/*
 * Intercepts game command urls inside the SDK's web activity and runs native handlers for some of
 * them. shouldTakeOver decides whether interception applies. takeOver looks up the url's host in a
 * table of actions, runs the matching one and tells the caller whether the command is
 * SDK-exclusive. The private helpers parse hosts and arguments, returning an empty string on any
 * failure, and open new webviews or copy text for the actions. The table and the url pattern are
 * built once in the static initializer.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;


import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torvinor.framework.module.launch.LaunchHandler;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.common.utils.EngineMessageRelay;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.sdk.webview.common.view.ContentWebView;
import com.landaRen.sdk.webview.framework.activity.WebActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import Shared.EmptyArgs;

public final class UniCommandDispatcher {
    public static RuntimeDirector m__m;
    public static final String LOAD_URL_NAME_PREFIX = "WEBVIEW_LOAD_URL_";
    /**
     * Keyed by url host; each entry pairs a handler with whether the command is SDK-exclusive.
     */
    public static final Map<String, NativeActionEntry> NATIVE_ACTIONS;
    public static final Pattern URL_ARG;
    

    private UniCommandDispatcher() {
    }

    private static void copyToClipboard(Context context, String text) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, (Object) null, new Object[]{context, text});
        } else if (context != null && !TextUtils.isEmpty(text)) {
            ClipboardManager manager = (ClipboardManager) context.getSystemService("clipboard");
            if (manager != null) {
                ClipData clip = ClipData.newPlainText((CharSequence) null, text);
                manager.setPrimaryClip(clip);
            }
        }
    }

    private static String findValidWebViewName() {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            return (String) m__m.invocationDispatch(7, (Object) null, EmptyArgs.EMPTY);
        } else {
            // Picks the lowest free index: if WEBVIEW_LOAD_URL_0 and WEBVIEW_LOAD_URL_1 are
            // already registered, the result is WEBVIEW_LOAD_URL_2.
            int index = 0;

            while (MiHoYoWebview.contains(LOAD_URL_NAME_PREFIX + index)) {
                ++index;
            }

            return LOAD_URL_NAME_PREFIX + index;
        }
    }

    private static boolean isHttpUrl(String url) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return ((Boolean) m__m.invocationDispatch(5, (Object) null, new Object[]{url})).booleanValue();
        } else if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            try {
                Uri uri = Uri.parse(url);
                return (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri.getScheme())) && !TextUtils.isEmpty(uri.getHost());
            } catch (Exception e) {
                LogUtils.d("isHttpUrl:" + url, e);
                return false;
            }
        }
    }

    private static void openInNewWebView(Activity activity, String url) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, (Object) null, new Object[]{activity, url});
        } else if (activity != null) {
            String loadUrlName = findValidWebViewName();
            MiHoYoWebview.init(activity, loadUrlName);
            MiHoYoWebview.load(loadUrlName, url);
            MiHoYoWebview.show(loadUrlName);
        }
    }

    private static String parseHost(String url) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            return (String) m__m.invocationDispatch(2, (Object) null, new Object[]{url});
        } else if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            try {
                String host = Uri.parse(url).getHost();
                // A url without a host, such as a plain path, yields an empty string, which
                // matches no table entry.
                return host != null ? host : "";
            } catch (Exception e) {
                LogUtils.d("parseHost:" + url, e);
                return "";
            }
        }
    }

    private static String parseQueryArg(String url, String name) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, (Object) null, new Object[]{url, name});
        } else if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            try {
                // getQueryParameter decodes the value, so text=a%20b gives "a b"; a missing
                // parameter gives an empty string.
                String arg = Uri.parse(url).getQueryParameter(name);
                return arg != null ? arg : "";
            } catch (Exception e) {
                LogUtils.d("parseQueryArg:" + url, e);
                return "";
            }
        }
    }

    private static String parseUrlArg(String url) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (String) m__m.invocationDispatch(3, (Object) null, new Object[]{url});
        } else if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            Matcher matcher = URL_ARG.matcher(url);
            if (!matcher.find()) {
                return "";
            } else {
                String arg = matcher.group(1);
                return arg != null ? arg : "";
            }
        }
    }

    public static boolean shouldTakeOver(Activity activity) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        // True only for a WebActivity, and only while the relay reports takeover enabled.
        return m__m != null && m__m.isRedirect(0) ? ((Boolean) m__m.invocationDispatch(0, (Object) null, new Object[]{activity})).booleanValue() : activity instanceof WebActivity && EngineMessageRelay.isTakeOverEnabled();
    }

    public static boolean takeOver(ContentWebView webView, String webViewName, String url) {
        
        RuntimeDirector m__m = UniCommandDispatcher.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            return ((Boolean) m__m.invocationDispatch(1, (Object) null, new Object[]{webView, webViewName, url})).booleanValue();
        } else {
            String host = parseHost(url);
            // Unknown or empty hosts run nothing and return false.
            NativeActionEntry entry = NATIVE_ACTIONS.get(host);
            if (entry == null) {
                return false;
            } else {
                LogUtils.i("take over uni command:" + url + ", sdkExclusive=" + entry.sdkExclusive);

                // A failing action is logged and swallowed; the entry's exclusivity flag is still
                // returned.
                try {
                    entry.action.run(webView, webViewName, url);
                } catch (Throwable e) {
                    LogUtils.e("take over uni command failed:" + url, e);
                }

                // close and gamegoto return false after closing the page; open_url, load_url and
                // copy return true.
                return entry.sdkExclusive;
            }
        }
    }

    static {
        NATIVE_ACTIONS = new HashMap();
        NATIVE_ACTIONS.put("close", new NativeActionEntry((webView, webViewName, url) -> {
            MiHoYoWebview.close(webViewName);
        }, false));
        NATIVE_ACTIONS.put("open_url", new NativeActionEntry((webView, webViewName, url) -> {
            // open_url reads its target from the raw url= match, while load_url reads the decoded
            // url query parameter. Either target is acted on only if it is an http or https url
            // with a host.
            String uri = parseUrlArg(url);
            if (isHttpUrl(uri)) {
                LaunchHandler.Companion.getInstance().openUrl(uri);
            }

        }, true));
        NATIVE_ACTIONS.put("load_url", new NativeActionEntry((webView, webViewName, url) -> {
            String loadUrl = parseQueryArg(url, "url");
            if (isHttpUrl(loadUrl)) {
                openInNewWebView(webView.getActivity(), loadUrl);
            }

        }, true));
        NATIVE_ACTIONS.put("gamegoto", new NativeActionEntry((webView, webViewName, url) -> {
            MiHoYoWebview.close(webViewName);
        }, false));
        // copy puts the decoded text parameter on the clipboard obtained from the webview's
        // context.
        NATIVE_ACTIONS.put("copy", new NativeActionEntry((webView, webViewName, url) -> copyToClipboard(webView.getContext(), parseQueryArg(url, "text")), true));
        // URL_ARG is assigned after the table is built, which works because the lambdas read it
        // only when they run.
        URL_ARG = Pattern.compile("url=(.*)");
    }

    public interface NativeAction {
        void run(ContentWebView webView, String webViewName, String url);
    }

    /**
     * Immutable pairing of a handler with its exclusivity flag, as returned by takeOver.
     */
    public static final class NativeActionEntry {
        public final NativeAction action;
        public final boolean sdkExclusive;

        public NativeActionEntry(NativeAction action, boolean sdkExclusive) {
            this.action = action;
            this.sdkExclusive = sdkExclusive;
        }
    }
}
