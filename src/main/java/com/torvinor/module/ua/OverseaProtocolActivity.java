/*
 * Shows a full-screen agreement screen built in code. onCreateSafe asks OverseaProtocolManager
 * whether the Korean privacy summary applies, then picks one of two layout views and sets it as
 * the content view. When the static RuntimeDirector reports index 0 as redirected, the body is
 * skipped and the saved state goes to invocationDispatch.
 */
package com.torvinor.module.ua;

import annotations.Nullable2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.torvinor.module.ua.view.OverseaKoreanProtocolLayout;
import com.torvinor.module.ua.view.OverseaProtocolLayout;
import com.torvinor.support.base.BaseUIEventActivity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class OverseaProtocolActivity extends BaseUIEventActivity {
    public static RuntimeDirector m__m;

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreateSafe(@Nullable2 Bundle savedInstanceState) {
        RuntimeDirector m__m = OverseaProtocolActivity.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{savedInstanceState});
            return;
        }
        // The theme is set before the base setup and before either layout is built, so the chosen
        // view is created under the full-screen, no-action-bar style.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        super.onCreateSafe(savedInstanceState);
        final View view;
        if (OverseaProtocolManager.INSTANCE.shouldShowKoreanPrivacySummary()) {
            view = new OverseaKoreanProtocolLayout(this);
        } else {
            view = new OverseaProtocolLayout(this);
        }
        setContentView(view);
    }
}
