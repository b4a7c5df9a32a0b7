/*
 * Full-screen activity that shows a ScanConfirmLayout built in code. onCreateSafe either defers to
 * the director in m__m or runs the base setup, applies a fullscreen no-action-bar theme and sets
 * the layout as its content.
 */
package com.landaren.combo;

import annotations.Nullable2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.torvinor.support.base.BaseUIEventActivity;
import com.landaren.combo.views.ScanConfirmLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class ScanConfirmActivity extends BaseUIEventActivity {
    public static RuntimeDirector m__m;

    @Override // com.torvinor.support.base.BaseUIEventActivity
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreateSafe(@Nullable2 Bundle bundle) {
        RuntimeDirector runtimeDirector = m__m;
        // A redirect at index 0 replaces the whole method body, so super.onCreateSafe is skipped
        // too.
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{bundle});
            return;
        }
        super.onCreateSafe(bundle);
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        setContentView(new ScanConfirmLayout(this));
    }
}
