package com.landaren.combo.framework

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/**
 * The host activity's lifecycle steps, published through LifecycleManager. Like ApplicationStatus,
 * each constant is a singleton, so its payload is the one set by the latest call.
 */
enum class ActivityStatus {
    UNKNOWN,
    ON_CREATE,
    ON_START,
    ON_RESTART,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_NEW_INTENT,
    ON_ACTIVITY_RESULT,
    ON_REQUEST_PERMISSION_RESULT,
    ON_SAVE_INSTANCE_STATE,
    ON_CONFIGURATION_CHANGED,
    ON_BACK_PRESSED,
    ON_ATTACHED_TO_WINDOW,
    ON_DETACHED_TO_WINDOW;

    var activityResultData: ActivityResultData? = null

    var intentData: IntentData? = null

    var requestPermissionResultData: RequestPermissionResultData? = null

    var onSaveInstanceStateData: OnSaveInstanceStateData? = null

    var onConfigurationChangedData: OnConfigurationChanged? = null

    data class ActivityResultData(val requestCode: Int, val resultCode: Int, val data: Intent?)

    data class IntentData(val intent: Intent?)

    class RequestPermissionResultData(
        val requestCode: Int,
        val permissions: List<String>,
        val grantResults: IntArray
    )

    data class OnSaveInstanceStateData(val outState: Bundle?)

    data class OnConfigurationChanged(val configuration: Configuration?)
}
