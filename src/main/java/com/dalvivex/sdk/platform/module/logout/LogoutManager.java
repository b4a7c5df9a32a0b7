/*
 * Ends or switches the signed-in session through a single lazily created instance. Both
 * logout(callback) and switchRole(callback) go through logout(callback, flag); they differ only in
 * whether stored account data is cleared and the age gate notified. The static RuntimeDirector can
 * reroute each entry point under its own index. The shared mCallback field holds the most recent
 * callback, so each call replaces it.
 */
package com.dalvivex.sdk.platform.module.logout;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.LogoutCallback;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager;
import com.dalvivex.sdk.platform.module.init.InitManager;
import Shared.EmptyArgs;

public class LogoutManager {
    public static RuntimeDirector m__m;

    public LogoutCallback mCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time Inner is touched, which happens
     * only on getInstance's local path.
     */
    public static class Inner{
        public static final LogoutManager INSTANCE = new LogoutManager();

        private Inner() {}
    }

    public static LogoutManager getInstance() {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (LogoutManager)m__m.invocationDispatch(0, (Object)null, EmptyArgs.EMPTY);
        } else {
            return LogoutManager.Inner.INSTANCE;
        }
    }

    public void logout(LogoutCallback callback) {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{callback});
        } else {
            this.logout(callback, true);
        }
    }

    public void switchRole(LogoutCallback callback) {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{callback});
        } else {
            this.logout(callback, false);
        }
    }

    public void logout(LogoutCallback callback, boolean isClearLoginInfo) {
        RuntimeDirector m__m = LogoutManager.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, new Object[]{callback, isClearLoginInfo});
        } else {
            // Stored before the init check, so the field is overwritten even when the call then
            // fails with "not init".
            this.mCallback = callback;
            if (!InitManager.INSTANCE.isInit()) {
                if (callback != null) {
                    // A null callback here makes the failure silent; nothing else is changed when
                    // the SDK is not initialised.
                    callback.onFailed("not init");
                }
            } else {
                // Only a full logout drops the current account entity and tells
                // AgeGateLifecycleManager; a role switch keeps both and only reports success.
                if (isClearLoginInfo) {
                    SdkConfig.getInstance().clearCurrentAccountEntity(true);
                    AgeGateLifecycleManager.INSTANCE.onLogout();
                }

                if (this.mCallback != null) {
                    // Success is reported synchronously, right after clearing, through the field
                    // just set from the parameter.
                    this.mCallback.onSuccess();
                }

            }
        }
    }


}
