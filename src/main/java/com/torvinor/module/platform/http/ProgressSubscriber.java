package com.torvinor.module.platform.http;

import android.app.Activity;

import com.torvinor.framework.view.ProgressViewUtils;
import com.torvinor.openapi.ComboApplication;

/**
 * A SimpleSubscriber that covers the current activity with a progress view while the request
 * runs.
 */
public abstract class ProgressSubscriber<T> extends SimpleSubscriber<T> {

    private Activity activity;

    /** What the request is doing, for subclasses that name it; empty by default. */
    public String getNoticeText() {
        return "";
    }

    @Override
    public void onStart() {
        super.onStart();
        activity = ComboApplication.getCurrentActivity();
        ProgressViewUtils.show(activity);
    }

    @Override
    public void onNext(T t) {
        ProgressViewUtils.hide(activity);
        super.onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        ProgressViewUtils.hide(activity);
        super.onError(e);
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        ProgressViewUtils.hide(activity);
    }
}
