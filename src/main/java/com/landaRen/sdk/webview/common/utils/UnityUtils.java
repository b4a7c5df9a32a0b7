/*
 * Sends a message to a named engine object through the transfer bridge, unless EngineMessageRelay
 * buffers it because the engine is currently unreachable.
 */
package com.landaRen.sdk.webview.common.utils;

import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class UnityUtils {

    public static RuntimeDirector m__m;

    public static void sendUnityMessage(String gameObjectName, String method, String message) {
        RuntimeDirector m__m = UnityUtils.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, new Object[]{gameObjectName, method, message});
        } else {
            LogUtils.i("send unity message:" + gameObjectName + ",func :" + method + ",message:" + message);
            // True means the message is already queued for a later flush, so sending it here as
            // well would deliver it twice.
            if (EngineMessageRelay.deferIfUnreachable(gameObjectName, method, message)) {
                return;
            }
            // The bridge is looked up again on every call rather than kept in a field.
            TransferBridgeFactory.INSTANCE.loadITransferBridge()
                    .sendMessage(gameObjectName, method, message);
        }
    }
}
