/*
 * Full-screen activity whose whole UI is an AlertSelectLayout built in code. onCreateSafe either
 * hands the call to the director held in m__m or runs the base setup, applies a fullscreen
 * no-action-bar theme and sets the layout as content.
 */
package com.landaren.combo;

import annotations.Nullable2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.torvinor.support.base.BaseUIEventActivity;
import com.landaren.combo.views.AlertSelectLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class AlertSelectActivity extends BaseUIEventActivity {
    public static RuntimeDirector m__m;

    @Override // com.torvinor.support.base.BaseUIEventActivity
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreateSafe(@Nullable2 Bundle bundle) {
        RuntimeDirector runtimeDirector = m__m;
        // Index 0 stands for onCreateSafe here. When redirected, neither super nor the theme and
        // layout setup runs.
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{bundle});
            return;
        }
        super.onCreateSafe(bundle);
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        setContentView(new AlertSelectLayout(this));
    }
}
