/*
 * Answers a page's request for the device fingerprint. When a callback name is given, it reads the
 * fingerprint from the proxy's SDK instance and turns a missing SDK or a null value into an empty
 * string. It sends the value back to the page as device_fp with code 0 and message success, then
 * reports the same value under an activity-type log event. With a null callback name nothing is
 * sent or reported.
 */
package com.landaRen.sdk.webview.common.system.software.broswer;

import annotations.Nullable2;

import android.webkit.WebView;

import com.torvinor.support.basewebview.h5log.WebviewH5Log;
import com.torvinor.support.basewebview.h5log.WebviewType;
import com.torvinor.support.basewebview.js.BaseCallbackBridge;
import com.landaren.combo.devicefingerprint.BranoMexProxy;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.platform.sdk.branomex.DeviceFingerprintSdk;

import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.json.JSONObject;

public final class DeviceFingerprintBridge extends BaseCallbackBridge {
    public static RuntimeDirector m__m;

    @Override
    public void invoke(@Nullable2 WebView view, @Nullable2 JSONObject arg, @Nullable2 String callbackName, @Nullable2 WebviewType webviewType, @Nullable2 String webviewName) {
        RuntimeDirector m__m = DeviceFingerprintBridge.m__m;
        // When the static director is set and claims index 0, the whole call goes to it and none
        // of the code below runs.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{view, arg, callbackName, webviewType, webviewName});
        } else if (callbackName != null) {
            DeviceFingerprintSdk sdk = BranoMexProxy.getInstance();
            String result = sdk == null ? null : sdk.getDeviceFingerprint();
            if (result == null) {
                result = "";
            }

            this.callback(view, callbackName, 0, "success", MapsKt.mapOf(TuplesKt.to("device_fp", result)), webviewType, webviewName);
            Map params = new HashMap();
            params.put("device_fp", result);
            WebviewH5Log.INSTANCE.h5Report("webview_js_call_combo_device_finger_callback", webviewName, params, WebviewType.WEBVIEW_TYPE_ACTIVITY);
        }
    }
}
