package com.landaren.torvinor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.landaren.combo.bridge.ITransferBridge;
import com.landaren.combo.framework.ActivityStatus;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.framework.LifecycleManager;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

/**
 * The bridge the game engine (Unity) packs with the SDK. The engine calls the static entry points:
 * calls go to ComboInternal and the host activity's lifecycle to LifecycleManager, as in
 * com.torvinor.framework.TorviNor. TransferBridgeFactory loads an instance by name, and the SDK's
 * replies and notices reach the engine's game objects through UnityPlayer.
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

    public static void invoke(String name, String params, int index) {
        ComboInternal.INSTANCE.invoke(name, params, index);
    }

    public static String invokeReturn(String name, String params) {
        return ComboInternal.INSTANCE.invokeReturn(name, params);
    }

    private static void publish(ActivityStatus status) {
        LifecycleManager.INSTANCE.updateActivityStatus(status);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityStatus status = ActivityStatus.ON_ACTIVITY_RESULT;
        status.setActivityResultData(new ActivityStatus.ActivityResultData(requestCode, resultCode, data));
        publish(status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityStatus status = ActivityStatus.ON_REQUEST_PERMISSION_RESULT;
        status.setRequestPermissionResultData(new ActivityStatus.RequestPermissionResultData(
                requestCode, Arrays.asList(permissions.clone()), grantResults));
        publish(status);
    }

    public static void onConfigurationChanged(Configuration configuration) {
        ActivityStatus status = ActivityStatus.ON_CONFIGURATION_CHANGED;
        status.setOnConfigurationChangedData(new ActivityStatus.OnConfigurationChanged(configuration));
        publish(status);
    }

    public static void onNewIntent(Intent intent) {
        ActivityStatus status = ActivityStatus.ON_NEW_INTENT;
        status.setIntentData(new ActivityStatus.IntentData(intent));
        publish(status);
    }

    public static void onSaveInstanceState(Bundle outState) {
        ActivityStatus status = ActivityStatus.ON_SAVE_INSTANCE_STATE;
        status.setOnSaveInstanceStateData(new ActivityStatus.OnSaveInstanceStateData(outState));
        publish(status);
    }

    public static void onBackPressed() {
        publish(ActivityStatus.ON_BACK_PRESSED);
    }

    public static void onAttachedToWindow() {
        publish(ActivityStatus.ON_ATTACHED_TO_WINDOW);
    }

    public static void onDetachedFromWindow() {
        publish(ActivityStatus.ON_DETACHED_TO_WINDOW);
    }

    public static void onStart() {
        publish(ActivityStatus.ON_START);
    }

    public static void onRestart() {
        publish(ActivityStatus.ON_RESTART);
    }

    public static void onResume() {
        publish(ActivityStatus.ON_RESUME);
    }

    public static void onPause() {
        publish(ActivityStatus.ON_PAUSE);
    }

    public static void onStop() {
        publish(ActivityStatus.ON_STOP);
    }

    public static void onDestroy() {
        publish(ActivityStatus.ON_DESTROY);
    }
}
