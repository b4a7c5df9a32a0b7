/*
 * Supplies a listener whose three callbacks do nothing by default; each one reads the shared
 * static m__m and only when it is set and isRedirect accepts that callback's index (0, 1 or 2)
 * does it pass the call to invocationDispatch.
 */
package com.landaren.combo.plugin.ui;

import annotations.Nullable2;


import android.content.Intent;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

public class DefaultActivityLikeListener implements IActivityLikeListener {
    /**
     * Static, so one value covers every instance; while it is null each callback returns without
     * effect.
     */
    public static RuntimeDirector m__m;

    @Override
    public void onBackPressed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onDestroyed() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable2 Intent data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            // Arguments go in declaration order, with requestCode and resultCode boxed to Integer
            // and data possibly null.
            runtimeDirector.invocationDispatch(2, this, new Object[]{requestCode, resultCode, data});
        }
    }
}
