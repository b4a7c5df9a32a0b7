/*
 * Enumerates client kinds with fixed integer codes, from 0 for Unkown to 5 for WAP; getValue
 * returns the stored code unless a RuntimeDirector set in m__m takes the call.
 */
package com.dalvivex.sdk.platform.constants;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import Shared.EmptyArgs;

/**
 * 客户端类型
 */
public enum ClientType {
    Unkown(0),      // 未知
    IOS(1),         // iOS
    Android(2),     // Android
    PC(3),          // PC
    WEB(4),         // Web
    WAP(5);

    public static RuntimeDirector m__m;
    public final int value;

    ClientType(int type) {
        this.value = type;
    }

    public final int getValue() {
        RuntimeDirector runtimeDirector = m__m;
        // Slot 0 is checked first, so an installed redirector can return a different int than the
        // stored value.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Integer) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)).intValue();
        }
        return this.value;
    }
}
