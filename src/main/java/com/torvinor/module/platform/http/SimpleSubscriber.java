package com.torvinor.module.platform.http;

import com.landaRen.support.http.APIException;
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

    /** Set (usually from handleOnError) when the subscriber handled the error itself: no toast then. */
    private boolean interruptOnError;

    public void interruptOnError(boolean interrupt) {
        interruptOnError = interrupt;
    }

    /** The text shown for an APIException; null shows the exception's own description. */
    public String getAPIExceptionShow() {
        return null;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (e != null && !interruptOnError) {
            String show = e instanceof APIException ? getAPIExceptionShow() : null;
            if (show == null) {
                show = e instanceof APIException ? ((APIException) e).getDescribe() : e.getMessage();
            }
            showToast(show);
        }
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }
}
