package com.landaRen.support.http;

import com.landaRen.support.utils.LogUtils;

import rx.Subscriber;

/**
 * A subscriber whose error path can't throw: {@link #onError} hands the error to
 * {@link #handleOnErrorWhenThrowable}, then to {@link #handleOnError}, and keeps whatever they
 * throw from the stream.
 */
public abstract class SafeSubscriber<T> extends Subscriber<T> {

    /** Called with each error; subclasses report it. */
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        LogUtils.w(throwable);
    }

    /** The subscriber's own handling of an error, after it is reported; none by default. */
    public void handleOnError(Throwable e) {
    }

    @Override
    public void onError(Throwable e) {
        try {
            handleOnErrorWhenThrowable(e);
            handleOnError(e);
        } catch (Throwable t) {
            LogUtils.w("error handler failed", t);
        }
    }

    @Override
    public void onCompleted() {
    }
}
