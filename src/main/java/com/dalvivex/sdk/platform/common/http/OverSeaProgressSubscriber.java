/*
 * Rx subscriber that shows a loading toast while a request runs: onStart picks up the current
 * activity and shows the toast with a notice text, and onNext, onCompleted and onError close it
 * through dismissDialog. The activity captured in onStart is the shared state that decides whether
 * closing is attempted. Each method first checks the static hook with its own index and, if
 * redirected, skips its body.
 */
package com.dalvivex.sdk.platform.common.http;


import android.app.Activity;
import android.text.TextUtils;

import com.torvinor.module.platform.http.SimpleSubscriber;
import com.torvinor.openapi.ComboApplication;
import com.landaRen.support.utils.LogUtils;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import Shared.EmptyArgs;

public abstract class OverSeaProgressSubscriber<T> extends SimpleSubscriber<T> {

    // Hotfix runtime hook; when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;

    /**
     * Set in onStart; stays null if no activity was current, which later stops dismissDialog from
     * touching the UI.
     */
    public Activity mActivity;

    /**
     * Default text is empty; subclasses can override it, and onStart falls back to the localized
     * loading string when it is empty.
     */
    public String getNoticeText() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (String) m__m.invocationDispatch(4, this, EmptyArgs.EMPTY);
        }
        return "";
    }

    @Override
    public void onStart() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        super.onStart();

        mActivity = ComboApplication.getCurrentActivity();
        // With no live activity the toast is not shown, and since mActivity is then null or
        // finishing, dismissDialog will also skip the close.
        if (mActivity == null || mActivity.isFinishing()) {
            LogUtils.d("---> OverSeaProgressSubscriber illegalStatus" + " " + mActivity);
            return;
        }

        String con = TextUtils.isEmpty(getNoticeText()) ? OSTools.getString("loading") : getNoticeText();
        ReplaceableUIManager.INSTANCE.showToastWithLoading(con);
    }

    @Override
    public void handleOnErrorWhenThrowable(Throwable throwable) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(6)) {
            m__m.invocationDispatch(6, this, new Object[]{throwable});
            return;
        }
        KibanaDataReportUtils.Companion.handleStackTrace(throwable);
    }

    @Override
    public void onCompleted() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        super.onCompleted();
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{e});
            return;
        }
        // The toast is closed before the parent error handling runs, the reverse of the order used
        // in onCompleted.
        dismissDialog();
        super.onError(e);
    }

    @Override
    public void onNext(T t) {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{t});
            return;
        }
        // onCompleted runs first so the loading toast is closed before call receives the value.
        onCompleted();
        call(t);
    }

    public void dismissDialog() {
        RuntimeDirector m__m = OverSeaProgressSubscriber.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            m__m.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.LoadingToast").closeUI();
        }
    }
}
