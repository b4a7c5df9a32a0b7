/*
 * Rx subscriber base that needs no screen: a value goes to the abstract call and is then followed
 * by onCompleted, while an error is passed to the parent handler, logged as a warning and then
 * also followed by onCompleted. Every method first asks the static hook with its own index and,
 * when redirected, hands over its arguments and skips its body.
 */
package com.dalvivex.sdk.platform.common.http;


import com.landaRen.support.http.SafeSubscriber;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;
import Shared.EmptyArgs;

public abstract class NoContextSubscriber<T> extends SafeSubscriber<T> {

    // Hotfix runtime hook; when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;

    @Override
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{throwable});
            return;
        }
        KibanaDataReportUtils.Companion.handleStackTrace(throwable);
    }


    @Override
    public void onError(Throwable e) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{e});
            return;
        }
        super.onError(e);
        LogUtils.w(e);
        onCompleted();
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{t});
            return;
        }
        call(t);
        onCompleted();
    }

    /**
     * Apart from the hook check this body is empty, so the onCompleted calls made from onNext and
     * onError do nothing unless a subclass overrides it.
     */
    @Override
    public void onCompleted() {
        RuntimeDirector m__m = NoContextSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
    }

    /**
     * 请求成功的回调
     */
    public abstract void call(T t);


}
