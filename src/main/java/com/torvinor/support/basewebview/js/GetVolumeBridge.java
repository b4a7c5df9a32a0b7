/*
 * Answers a web page's request for the overall volume that WebViewVolume.getsWebViewVolume
 * returns, then logs the call. When a callback id is present, it sends code 0, an empty message
 * and a one-entry "volume" map through BaseCallbackBridge.callback, then records the value with
 * h5Report. A jsReport carrying the view's URLs is always posted to the main thread, with or
 * without a callback id.
 */
package com.torvinor.support.basewebview.js;

import annotations.Nullable2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.torvinor.support.basewebview.WebViewVolume;
import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class GetVolumeBridge extends BaseCallbackBridge {
    public static RuntimeDirector m__m;

    @Override
    public void invoke(@Nullable2 final WebView view, @Nullable2 JSONObject data, @Nullable2 String callbackId, @Nullable2 WebviewType type, @Nullable2 final String reportId) {
        // Under index 0, the redirect replaces the whole body, including both reports.
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{view, data, callbackId, type,reportId});
            return;
        }

        // With no callback id the page gets no answer and no h5Report, only the posted jsReport.
        if (callbackId != null){

            WebViewVolume webViewVolume = WebViewVolume.INSTANCE;
            callback(
                     view,
                     callbackId,
                     0,
                     "",
                     MapsKt.mapOf(TuplesKt.to("volume", webViewVolume.getsWebViewVolume())),type,reportId
                    );

            Map<String,String> params = new HashMap<>();
            // Log params are strings, so the volume is read again and converted with
            // String.valueOf.
            params.put("volume",String.valueOf(webViewVolume.getsWebViewVolume()));
            WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_get_volume_callback",reportId,params,type);
        }

        // getUrl and getOriginalUrl are WebView calls that Android expects on the UI thread, so
        // the report is posted to the main looper and runs after invoke returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // The posted task checks m__m under index 1, with a null receiver, apart from invoke's
            // index 0.
            RuntimeDirector runtimeDirector1 = m__m;
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
                runtimeDirector1.invocationDispatch(1, null, new Object[]{view, callbackId});
                return;
            }
            // A null view reports null URLs instead of throwing.
            WebviewH5Log.INSTANCE.jsReport("GetVolumeBridge",view != null ? view.getUrl() : null,view != null ? view.getOriginalUrl() : null,callbackId);
        });
    }
}
