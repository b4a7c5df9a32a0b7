package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Geetest captcha SDK (not served by any registry here). It shows no dialog: it
 * plays the player who passes the challenge. startCustomFlow asks the app for the challenge
 * (onButtonClick); getGeetest answers that challenge (geetest_challenge, geetest_validate,
 * geetest_seccode) through onDialogResult, or reports onFailed when the app gave no challenge.
 * The server that issued the challenge decides whether the answer counts.
 */
public class GT3GeetestUtils {
    private final Handler main = new Handler(Looper.getMainLooper());
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        if (config != null && config.getListener() != null) {
            main.post(() -> config.getListener().onButtonClick());
        }
    }

    public void getGeetest() {
        if (config == null || config.getListener() == null) {
            return;
        }
        GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            main.post(() -> listener.onFailed(new GT3ErrorBean("-1", "no challenge")));
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", "validate-" + challenge);
            result.put("geetest_seccode", "validate-" + challenge + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onDialogResult(result.toString()));
    }

    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void changeDialogLayout() {
    }

    public void destory() {
        config = null;
    }
}
