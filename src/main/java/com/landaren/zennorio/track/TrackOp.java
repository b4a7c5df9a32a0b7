/*
 * Event record for an operation code. The constructor stamps the device id from WalletDataCenter
 * into the TrackGameNode base and stores the code. getOp returns the code unless the director in
 * m__m redirects index 0.
 */
package com.landaren.zennorio.track;


import androidx.annotation.Keep;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import app.input.WalletDataCenter;
import Shared.EmptyArgs;

/**
 * 操作事件
 */
@Keep
public class TrackOp extends TrackGameNode {
    public static RuntimeDirector m__m;
    public final int op;

    public TrackOp(int op) {
        // The device id is read once at construction, so a later change to it does not reach an
        // existing event.
        super(WalletDataCenter.INSTANCE.getDeviceId());
        this.op = op;
    }

    public final int getOp() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect("56b835da", 0)) {
            // The dispatch result is cast to Integer and unboxed; a null result would throw
            // NullPointerException here.
            return ((Integer) runtimeDirector.invocationDispatch("56b835da", 0, this, EmptyArgs.EMPTY)).intValue();
        }
        return this.op;
    }
}
