/*
 * Reads the web-checkout switch and timeout from the production config center. Each getter fetches
 * the "enable_web_checkout" entry afresh through getConfigJson, which serializes it to a JSON
 * string and reparses it as a JSONObject. Nothing is cached, so a changed config is seen on the
 * next call. A missing entry, a missing key or any exception yields the defaults: disabled, and
 * DEFAULT_TIMEOUT_SECONDS. Every method first lets the static RuntimeDirector take the call when
 * it reports a redirect for that method's index.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout;


import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.config.ConfigCenter;
import com.landaren.combo.utils.JSONHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import Shared.EmptyArgs;

public final class WebCheckoutConfig {

    @NotNull
    public static final String TAG = "WebCheckoutConfig";
    /**
     * Fallback returned whenever the timeout cannot be read, whether the entry is missing, the key
     * is absent or parsing fails.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 5;
    public static RuntimeDirector m__m;

    private WebCheckoutConfig() {
    }

    public boolean isEnabled() {
        RuntimeDirector runtimeDirector = WebCheckoutConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Boolean) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)).booleanValue();
        }
        try {
            JSONObject config = getConfigJson();
            if (config == null) {
                LogUtils.d(TAG + ": Config not found, Web Checkout disabled");
                return false;
            }
            // Example: an entry of {"enabled":true} gives true. An entry of {} or a missing entry
            // gives false.
            boolean enabled = config.optBoolean("enabled", false);
            LogUtils.d(TAG + ": isEnabled=" + enabled);
            return enabled;
        } catch (Exception e) {
            LogUtils.e(TAG + ": Failed to parse config: " + e.getMessage());
            return false;
        }
    }

    public int getTimeoutSeconds() {
        RuntimeDirector runtimeDirector = WebCheckoutConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return ((Integer) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)).intValue();
        }
        try {
            JSONObject config = getConfigJson();
            if (config == null) {
                LogUtils.d(TAG + ": Config not found, using default timeout: " + DEFAULT_TIMEOUT_SECONDS + "s");
                return DEFAULT_TIMEOUT_SECONDS;
            }
            // Example: {"timeout_seconds":8} gives 8 and {"enabled":true} gives 5. The value is
            // not range-checked, so 0 or a negative number is returned as configured.
            int timeoutSeconds = config.optInt("timeout_seconds", DEFAULT_TIMEOUT_SECONDS);
            LogUtils.d(TAG + ": timeout_seconds=" + timeoutSeconds);
            return timeoutSeconds;
        } catch (Exception e) {
            LogUtils.e(TAG + ": Failed to parse timeout: " + e.getMessage());
            return DEFAULT_TIMEOUT_SECONDS;
        }
    }

    /**
     * Returns null when the entry is absent. A value that does not serialize to a JSON object
     * makes the JSONObject constructor throw JSONException, which both getters turn into their
     * defaults.
     */
    private JSONObject getConfigJson() throws JSONException {
        RuntimeDirector runtimeDirector = WebCheckoutConfig.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (JSONObject) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
        }
        ConfigCenter configCenter = ConfigCenter.INSTANCE;
        Object configObj = configCenter.prodConfig().getConfig().get("enable_web_checkout");
        if (configObj == null) {
            return null;
        }

        String configString = JSONHelper.INSTANCE.toJSONString(configObj);
        return new JSONObject(configString);
    }

    @NotNull
    public static final WebCheckoutConfig INSTANCE = new WebCheckoutConfig();
}
