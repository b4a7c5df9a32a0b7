/*
 * Abstract screen that obtains its presenter from the subclass during construction and forwards
 * destroy to it. The presenter's onCreate and onDestroy are called only when withUIEventLifecycle
 * returns false, as BaseMvpPresenter does by default.
 */
package com.dalvivex.sdk.platform.common.mvp;


import android.content.Intent;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.module.BaseActivity;
import Shared.EmptyArgs;

public abstract class BaseMvpActivity<T extends BaseInterfacePresenter> extends BaseActivity {
    public static RuntimeDirector m__m;
    public T mPresenter;

    public BaseMvpActivity(SdkActivity activity) {
        this(activity, null);
    }

    public BaseMvpActivity(SdkActivity activity, Intent intent) {
        super(activity, intent);
        // getPresenter runs inside this constructor, before the subclass's own field initializers,
        // so it must not depend on them.
        mPresenter = getPresenter();
        if (mPresenter.withUIEventLifecycle()) return;
        mPresenter.onCreate();
    }

    public abstract T getPresenter();

    @Override
    public void onDestroy() {
        RuntimeDirector m__m = BaseMvpActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
            return;
        }
        super.onDestroy();
        if (mPresenter.withUIEventLifecycle()) return;
        mPresenter.onDestroy();
    }
}
