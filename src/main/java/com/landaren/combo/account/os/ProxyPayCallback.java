/*
 * Adapts the platform PayCallback to the account module's IPayCallback: each of the four outcomes
 * fetches whatever callback CallbackManager holds when the event fires and forwards to it, doing
 * nothing if none is registered. Failures are wrapped in ErrMsgException, and success adds a fixed
 * message and an empty map.
 */
package com.landaren.combo.account.os;

import annotations.Nullable2;

import com.landaren.combo.interf.IAccountModule;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.PayCallback;

import java.util.LinkedHashMap;

public final class ProxyPayCallback implements PayCallback {
    public static RuntimeDirector m__m;

    @Override // com.dalvivex.sdk.platform.callback.PayCallback
    public void onCancel(@Nullable2 String message) {
        RuntimeDirector runtimeDirector = m__m;
        // Each method checks its own redirect slot (0 success, 1 failure, 2 cancel, 3 unknown); a
        // redirected call skips forwarding entirely.
        if (runtimeDirector != null && (runtimeDirector.isRedirect(2))) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{message});
            return;
        }
        // Looked up per event rather than stored, so a callback registered after this proxy was
        // created still receives the result.
        IAccountModule.IPayCallback payCallback = CallbackManager.INSTANCE.getPayCallback();
        if (payCallback != null) {
            payCallback.onCancel(message);
        }
    }

    @Override // com.dalvivex.sdk.platform.callback.PayCallback
    public void onFailed(int code, @Nullable2 String message, @Nullable2 String detail) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{Integer.valueOf(code), message, detail});
            return;
        }
        IAccountModule.IPayCallback payCallback = CallbackManager.INSTANCE.getPayCallback();
        if (payCallback != null) {
            // A null message becomes an empty string before wrapping, while detail is passed
            // through as given, possibly null.
            if (message == null) {
                message = "";
            }
            payCallback.onFailure(code, new ErrMsgException(message, detail));
        }
    }

    @Override // com.dalvivex.sdk.platform.callback.PayCallback
    public void onSuccess(@Nullable2 String data) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{data});
            return;
        }
        IAccountModule.IPayCallback payCallback = CallbackManager.INSTANCE.getPayCallback();
        if (payCallback != null) {
            // A fresh empty LinkedHashMap is built on every call, so no map instance is shared
            // between receivers.
            payCallback.onSuccess("Pay successfully", data, new LinkedHashMap<>());
        }
    }

    @Override // com.dalvivex.sdk.platform.callback.PayCallback
    public void onUnknown(@Nullable2 String message) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(3))) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{message});
            return;
        }
        IAccountModule.IPayCallback payCallback = CallbackManager.INSTANCE.getPayCallback();
        if (payCallback != null) {
            payCallback.onUnknown(message);
        }
    }
}
