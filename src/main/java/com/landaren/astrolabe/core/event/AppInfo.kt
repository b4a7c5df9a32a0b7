/*
 * Collects app and user identity values into the map that BaseEvent nests under its AppInfo key.
 * Each call to getAppInfo reads the current values from Params, Astrolabe and DeviceInfo2, so a
 * changed user or account id shows up in the next report built.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import app.activity.DeviceInfo2

class AppInfo {

    companion object {
        const val KEY_APP_VERSION = "AppVersion"
        const val KEY_PACKAGE_NAME = "PackageName"
        const val KEY_CHANNEL = "Channel"
        const val KEY_APP_ID = "AppId"
        const val KEY_REGION = "Region"
        const val KEY_COMPILE_TYPE = "CompileType"
        const val KEY_AREA = "Area"

        const val KEY_USER_DEVICE_ID = "UserDeviceId"
        const val KEY_USER_ID = "UserId"
        const val KEY_ACCOUNT_ID = "Aid"
        const val KEY_LIFECYCLE_ID = "LifecycleId"
    }

    /**
     * mapOf keeps insertion order, so the app fields come before the user, account and lifecycle
     * fields in the result.
     */
    fun getAppInfo(): Map<String, Any> = mapOf(
        KEY_APP_VERSION to Params.App.appVersionName,
        KEY_PACKAGE_NAME to DeviceInfo2.AppInfo2.packageName,

        KEY_CHANNEL to Astrolabe.channel,
        KEY_APP_ID to Params.App.appId,
        KEY_REGION to Astrolabe.region,
        KEY_COMPILE_TYPE to Params.App.compileType,
        KEY_AREA to Astrolabe.internalArea.value,

        KEY_USER_DEVICE_ID to Astrolabe.userDeviceId,
        KEY_USER_ID to Astrolabe.userId,
        KEY_ACCOUNT_ID to Astrolabe.accountId,
        KEY_LIFECYCLE_ID to Params.App.lifecycleId
    )
}
