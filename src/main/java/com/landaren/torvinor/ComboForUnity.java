package com.landaren.torvinor;

import android.app.Activity;

import com.landaren.combo.bridge.ITransferBridge;
import com.unity3d.player.UnityPlayer;

/**
 * The bridge the game engine (Unity) packs with the SDK: TransferBridgeFactory loads it by name, and
 * the SDK's replies and notices reach the engine's game objects through UnityPlayer.
 */
public class ComboForUnity implements ITransferBridge {

    @Override
    public void init(Activity activity) {
        UnityPlayer.currentActivity = activity;
    }

    @Override
    public void sendMessage(String gameObject, String methodName, String message) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    @Override
    public Activity currentActivity() {
        return UnityPlayer.currentActivity;
    }
}
