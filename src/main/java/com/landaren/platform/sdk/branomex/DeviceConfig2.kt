/*
 * Immutable settings handed to setConfig, in which the optional fields default to null and
 * initOAID defaults to true.
 */
package com.landaren.platform.sdk.branomex

data class DeviceConfig2(
    val appName: String,
    val deviceId: String,
    val platform: String,
    val env: Env,
    val sourceDeviceId: String? = null,
    val sdkVersion: String? = null,
    val initOAID: Boolean = true
) {
    /**
     * The output is labelled "Config" instead of the class name.
     */
    override fun toString(): String {
        return "Config(appName=$appName, deviceId=$deviceId, platform=$platform, env=$env, " +
                "sourceDeviceId=$sourceDeviceId, sdkVersion=$sdkVersion, initOAID=$initOAID)"
    }
}
