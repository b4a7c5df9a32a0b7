package com.landaRen.support.http;

import com.landaRen.support.utils.LogUtils;

import rx.Subscriber;

/**
 * A subscriber whose error path can't throw: {@link #onError} hands the error to
 * {@link #handleOnErrorWhenThrowable} and keeps whatever that throws from the stream.
 */
public abstract class SafeSubscriber<T> extends Subscriber<T> {

    /** Called with each error; subclasses report it. */
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        LogUtils.w(throwable);
    }

    @Override
    public void onError(Throwable e) {
        try {
            handleOnErrorWhenThrowable(e);
        } catch (Throwable t) {
            LogUtils.w("error handler failed", t);
        }
    }

    @Override
    public void onCompleted() {
    }
}
