/*
 * Holds one process-wide pay callback in a static field, so that payment results handled
 * elsewhere, such as in ProxyPayCallback, reach whichever callback was registered last through
 * setPayCallback.
 */
package com.landaren.combo.account.os;


import annotations.Nullable2;

import com.landaren.combo.interf.IAccountModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public final class CallbackManager {
    public static RuntimeDirector m__m;

    @NotNull
    public static final CallbackManager INSTANCE;

    /**
     * Static and nullable: each registration replaces the previous one, and while it is null
     * ProxyPayCallback forwards nothing.
     */
    @Nullable2
    public static IAccountModule.IPayCallback payCallback;

    @Nullable2
    public final IAccountModule.IPayCallback getPayCallback() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (IAccountModule.IPayCallback) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return payCallback;
    }

    public final void setPayCallback(@Nullable2 IAccountModule.IPayCallback payCallback) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{payCallback});
            return;
        }
        // Writes the static field, not per-instance state; the parameter shadows it, hence the
        // class-qualified name.
        CallbackManager.payCallback = payCallback;
    }

    static {
        INSTANCE = new CallbackManager();
    }

    private CallbackManager() {
    }
}
