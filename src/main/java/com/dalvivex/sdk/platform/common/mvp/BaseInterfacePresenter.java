/*
 * Base presenter that holds a model and a CompositeSubscription whose lifetime follows the UI
 * lifecycle callbacks: onCreate makes a fresh set and onDestroy unsubscribes it, so onCreate must
 * run first. Each method first asks the static RuntimeDirector whether its index is redirected
 * and, if so, returns the dispatched result instead of running its body. withUIEventLifecycle
 * defaults to true here, which makes BaseMvpActivity skip its onCreate and onDestroy calls on this
 * presenter.
 */
package com.dalvivex.sdk.platform.common.mvp;


import com.landaren.combo.plugin.ui.IUILifecycle;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import rx.subscriptions.CompositeSubscription;
import Shared.EmptyArgs;

public class BaseInterfacePresenter<M extends BaseMvpModel> implements IUILifecycle {
    public static RuntimeDirector m__m;

    public M mModel;

    /**
     * Null until onCreate runs; onDestroy dereferences it without a check.
     */
    public CompositeSubscription compositeSubscription;

    public BaseInterfacePresenter(M model) {
        this.mModel = model;
    }

    @Override
    public void onCreate() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, EmptyArgs.EMPTY);
            return;
        }
        compositeSubscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, EmptyArgs.EMPTY);
            return;
        }
        compositeSubscription.unsubscribe();
    }

    public boolean withUIEventLifecycle() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return true;
    }

    @Override
    public boolean needTraceUIStack() {
        RuntimeDirector m__m = BaseInterfacePresenter.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            return (Boolean) m__m.invocationDispatch(3, this, EmptyArgs.EMPTY);
        }
        return true;
    }
}
