package com.geetest.sdk;

import android.app.Dialog;

/**
 * Stand-in for the Geetest captcha SDK (not served by any registry here): the listener the app
 * gives the captcha. Only the members the app calls or overrides.
 */
public abstract class GT3Listener {
    public abstract void onButtonClick();

    public abstract void onFailed(GT3ErrorBean error);

    public abstract void onClosed(int num);

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String statisticsJson);

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onSuccess(String result);

    public void actionBeforeDialogShow(Dialog dialog) {
    }

    public void actionAfterDialogShow(Dialog dialog) {
    }
}
