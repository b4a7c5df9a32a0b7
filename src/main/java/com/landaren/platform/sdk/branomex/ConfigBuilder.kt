/*
 * Mutable builder for DeviceConfig2 in which only appName is required. Each setter assigns one
 * field and returns the same builder, so calls chain, and build copies the current values into a
 * new config. The defaults are an empty deviceId, platform "2", Env.RELEASE and initOAID true.
 */
package com.landaren.platform.sdk.branomex

/**
 * Builder for [DeviceConfig2].
 */
class ConfigBuilder(val appName: String) {
    var deviceId = ""
        private set
    var sourceDeviceId: String? = ""
        private set
    var sdkVersion: String? = ""
        private set
    var platform = "2"
        private set
    var env = Env.RELEASE
        private set
    var initOAID = true
        private set


    /**
     * Each call makes a new config, so later setter calls don't change configs that were already
     * built.
     */
    fun build() = DeviceConfig2(appName, deviceId, platform, env, sourceDeviceId, sdkVersion, initOAID)

    fun setPlatform(platform: String) = let {
        this.platform = platform
        this
    }

    fun setSdkVersion(sdkVersion: String?) = let {
        this.sdkVersion = sdkVersion
        this
    }

    fun setSourceDeviceId(sourceDeviceId: String?) = let {
        this.sourceDeviceId = sourceDeviceId
        this
    }

    fun setDeviceId(deviceId: String) = let {
        this.deviceId = deviceId
        this
    }

    fun setEnv(env: Env) = let {
        this.env = env
        this
    }


    fun setInitOAID(enable: Boolean) = let {
        this.initOAID = enable
        this
    }


}
