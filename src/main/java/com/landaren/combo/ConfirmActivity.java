/*
 * Full-screen activity that shows a ConfirmLayout built in code. onCreateSafe either defers to the
 * director in m__m at index 0 or runs the base setup, sets a fullscreen no-action-bar theme and
 * uses the layout as its whole content.
 */
package com.landaren.combo;

import annotations.Nullable2;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.torvinor.support.base.BaseUIEventActivity;
import com.torvinor.module.ua.view.ConfirmLayout;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public final class ConfirmActivity extends BaseUIEventActivity {
    public static RuntimeDirector m__m;

    @Override // com.torvinor.support.base.BaseUIEventActivity
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreateSafe(@Nullable2 Bundle bundle) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{bundle});
            return;
        }
        super.onCreateSafe(bundle);
        // The theme is set before the layout is constructed, so views built from this context
        // resolve the fullscreen theme rather than the default.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        setContentView(new ConfirmLayout(this));
    }
}
