package com.dalvivex.sdk.platform.module.login;

import androidx.annotation.Nullable;

import android.content.Intent;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.coordinator.CommonLoadingUIEvent;
import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout;

import java.util.List;

public class AutoLoginNoticeActivity extends FlexibleLoginActivity<AutoLoginNoticeActivity, AutoLoginNoticePresenter> {
    public static RuntimeDirector m__m;

    public AutoLoginNoticeActivity(SdkActivity sdkActivity, Intent intent) {
        super(sdkActivity, intent);
        sdkActivity.setContentView(new AutoLoginNoticeNewLayout(sdkActivity));
    }

    @Override
    public void onExitAnim() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(2))) {
            runtimeDirector.invocationDispatch(2, this, new Object[0]);
            return;
        }
        getSdkActivity().overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public boolean interceptBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
            return ((Boolean) runtimeDirector.invocationDispatch(1, this, new Object[0])).booleanValue();
        }
        return true;
    }

    @Override
    public void onResume() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(4))) {
            runtimeDirector.invocationDispatch(4, this, new Object[0]);
            return;
        }
        super.onResume();
    }

    @Override
    public AutoLoginNoticePresenter getPresenter() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !(runtimeDirector.isRedirect(0))) ? CommonLoadingUIEvent.Companion.getPresenter() : (AutoLoginNoticePresenter) runtimeDirector.invocationDispatch(0, this, new Object[0]);
    }


    @Override
    @Nullable
    public List<String> getPlatforms() {
        RuntimeDirector runtimeDirector = m__m;
        return (runtimeDirector == null || !(runtimeDirector.isRedirect(3))) ? getPresenter().getPlatforms() : (List) runtimeDirector.invocationDispatch(3, this, new Object[0]);
    }
}
