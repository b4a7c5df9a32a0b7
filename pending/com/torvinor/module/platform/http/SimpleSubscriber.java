package com.torvinor.module.platform.http;

import com.landaRen.support.http.SafeSubscriber;
import com.landaren.combo.support.ToastUtils;

/**
 * Subscriber of a platform request: its result goes to call(), a failure is reported and its
 * message shown to the user.
 */
public abstract class SimpleSubscriber<T> extends SafeSubscriber<T> {

    /** The result of the request. */
    public abstract void call(T t);

    @Override
    public void onNext(T t) {
        call(t);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (e != null) {
            showToast(e.getMessage());
        }
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }
}
