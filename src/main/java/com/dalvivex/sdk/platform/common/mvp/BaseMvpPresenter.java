/*
 * Presenter bound to a concrete activity as well as a model; it returns false from
 * withUIEventLifecycle unless redirected, so BaseMvpActivity drives its onCreate and onDestroy and
 * the subscription set gets created.
 */
package com.dalvivex.sdk.platform.common.mvp;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class BaseMvpPresenter<T extends BaseMvpActivity, M extends BaseMvpModel> extends BaseInterfacePresenter<M> {
    public static RuntimeDirector m__m;

    public T mActivity;

    public BaseMvpPresenter(T activity, M model) {
        super(model);
        mActivity = activity;
    }

    @Override
    public boolean withUIEventLifecycle() {
        RuntimeDirector m__m = BaseMvpPresenter.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Boolean) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return false;
    }
}
