/*
 * Stateless PayCallback whose four outcomes each only write one debug log line naming the outcome;
 * nothing else is notified. Before logging, each method hands its arguments to the static
 * RuntimeDirector when that reports a redirect for the method's index. The indexes are 0 to 3 in
 * declaration order.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins;

import annotations.Nullable2;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.callback.PayCallback;

public final class DefaultSilentPayCallback implements PayCallback {
    /**
     * Shared by all instances. While it is null, every method stays on its logging path.
     */
    public static RuntimeDirector m__m;

    @Override
    public void onSuccess(@Nullable2 String message) {
        RuntimeDirector runtimeDirector = DefaultSilentPayCallback.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // A redirected call skips the log line entirely.
            runtimeDirector.invocationDispatch(0, this, new Object[]{message});
        } else {
            LogUtils.d("DefaultSilentPayCallback:onSuccess:" + message);
        }
    }

    @Override
    public void onFailed(int code, @Nullable2 String message, @Nullable2 String data) {
        RuntimeDirector runtimeDirector = DefaultSilentPayCallback.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{code, message, data});
        } else {
            // Only data is logged here; code and message are left out of the line.
            LogUtils.d("DefaultSilentPayCallback:onFailed:" + data);
        }
    }

    @Override
    public void onCancel(@Nullable2 String message) {
        RuntimeDirector runtimeDirector = DefaultSilentPayCallback.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{message});
        } else {
            LogUtils.d("DefaultSilentPayCallback:onCancel:" + message);
        }
    }

    @Override
    public void onUnknown(@Nullable2 String message) {
        RuntimeDirector runtimeDirector = DefaultSilentPayCallback.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{message});
        } else {
            LogUtils.d("DefaultSilentPayCallback:onUnknown:" + message);
        }
    }
}
