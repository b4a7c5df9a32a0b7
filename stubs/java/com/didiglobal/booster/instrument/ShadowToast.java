package com.didiglobal.booster.instrument;

import android.widget.Toast;

/**
 * Stand-in for the toast shim that a build-time instrumenter puts in place of Toast.show():
 * shows the toast.
 */
public final class ShadowToast {
    private ShadowToast() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
