package com.landaren.torvinor

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.bridge.ITransferBridge
import com.unity3d.player.UnityPlayer

/**
 * The bridge the game engine (Unity) packs with the SDK. TransferBridgeFactory loads it by name, and
 * the SDK's replies and notices reach the engine's game objects through UnityPlayer. Its static
 * side is the engine's entry into the SDK: engine calls go to ComboInternal, and the host
 * activity's lifecycle is published to the SDK's modules through LifecycleManager.
 */
class ComboForUnity : ITransferBridge {

    override fun init(activity: Activity) {
        UnityPlayer.currentActivity = activity
    }

    override fun sendMessage(gameObject: String, methodName: String, message: String) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message)
    }

    override fun currentActivity(): Activity? = UnityPlayer.currentActivity

    companion object {

        @JvmStatic
        fun invoke(name: String?, params: String?, index: Int) = ComboInternal.invoke(name, params, index)

        @JvmStatic
        fun invokeReturn(name: String?, params: String?): String = ComboInternal.invokeReturn(name, params)

        @JvmStatic
        fun onBackPressed() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_BACK_PRESSED)

        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_ACTIVITY_RESULT.apply {
                activityResultData = ActivityStatus.ActivityResultData(requestCode, resultCode, data)
            })

        @JvmStatic
        fun onAttachedToWindow() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_ATTACHED_TO_WINDOW)

        @JvmStatic
        fun onDetachedFromWindow() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_DETACHED_TO_WINDOW)

        @JvmStatic
        fun onConfigurationChanged(newConfig: Configuration?) =
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_CONFIGURATION_CHANGED.apply {
                onConfigurationChangedData = ActivityStatus.OnConfigurationChanged(newConfig)
            })

        @JvmStatic
        fun onNewIntent(intent: Intent?) =
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_NEW_INTENT.apply {
                intentData = ActivityStatus.IntentData(intent)
            })

        @JvmStatic
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_REQUEST_PERMISSION_RESULT.apply {
                requestPermissionResultData =
                    ActivityStatus.RequestPermissionResultData(requestCode, permissions.toList(), grantResults)
            })

        @JvmStatic
        fun onSaveInstanceState(outState: Bundle?) =
            LifecycleManager.updateActivityStatus(ActivityStatus.ON_SAVE_INSTANCE_STATE.apply {
                onSaveInstanceStateData = ActivityStatus.OnSaveInstanceStateData(outState)
            })

        @JvmStatic
        fun onStart() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_START)

        @JvmStatic
        fun onRestart() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESTART)

        @JvmStatic
        fun onResume() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_RESUME)

        @JvmStatic
        fun onPause() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_PAUSE)

        @JvmStatic
        fun onStop() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_STOP)

        @JvmStatic
        fun onDestroy() = LifecycleManager.updateActivityStatus(ActivityStatus.ON_DESTROY)
    }
}
