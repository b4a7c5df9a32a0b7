/*
 * Decides whether a gamepad key event should be consumed, using a flag from the app's manifest
 * meta-data. shouldOverrideKeyEvent checks the event and the API level, then asks
 * checkEnableOnBackInvokedCallback. That method reads the application meta-data Bundle and caches
 * it in the static mMetaData, which all callers share. Each method first consults the static m__m
 * and returns the result of invocationDispatch when a redirect is reported for its index.
 */
package com.landaRen.support.web;

import annotations.Nullable2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

public final class JoyPadWebViewClientHelper {
    @NotNull
    public static final JoyPadWebViewClientHelper INSTANCE;
    public static RuntimeDirector m__m;
    @Nullable2
    public static Bundle mMetaData;

    static {
        JoyPadWebViewClientHelper joyPadWebViewClientHelper = new JoyPadWebViewClientHelper();
        INSTANCE = joyPadWebViewClientHelper;
    }

    private JoyPadWebViewClientHelper() {
    }

    /**
     * Returns false when nothing is cached and the context is null, when the key is absent
     * (getBoolean defaults to false), or when the lookup throws; meta-data with
     * enableOnBackInvokedCallback set to true gives true.
     */
    public final boolean checkEnableOnBackInvokedCallback(@Nullable2 Context context) {
        RuntimeDirector runtimeDirector = m__m;
        boolean enabled = false;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return ((Boolean) runtimeDirector.invocationDispatch(1, this, new Object[]{context})).booleanValue();
        }
        try {
            if (mMetaData == null) {
                if (context == null) {
                    return false;
                }
                // If the app has no meta-data, mMetaData stays null and the lookup repeats on
                // every call.
                mMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            }
            Bundle bundle = mMetaData;
            if (bundle != null) {
                enabled = bundle.getBoolean("enableOnBackInvokedCallback");
            }
        } catch (Throwable th) {
            // Any exception leaves enabled false, so the check reports disabled.
            Log.w("JoyPadWebViewClient", "checkEnableOnBackInvokedCallback: " + enabled);
            th.printStackTrace();
        }
        // Logs on every call, including calls served from the cache.
        Log.i("JoyPadWebViewClient", "checkEnableOnBackInvokedCallback: " + enabled);
        return enabled;
    }

    /**
     * For example, KEYCODE_BUTTON_B from a gamepad on API 32 returns false without reading any
     * meta-data, and a null event also returns false.
     */
    public final boolean shouldOverrideKeyEvent(@Nullable2 Context context, @Nullable2 KeyEvent keyEvent) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Boolean) runtimeDirector.invocationDispatch(0, this, new Object[]{context, keyEvent})).booleanValue();
        }
        // Matches only events whose source has every SOURCE_GAMEPAD bit, KEYCODE_BUTTON_B,
        // API 33 or later, and the enableOnBackInvokedCallback flag. The meta-data lookup runs
        // last, only for events that already match.
        return keyEvent != null && (keyEvent.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && checkEnableOnBackInvokedCallback(context);
    }
}
