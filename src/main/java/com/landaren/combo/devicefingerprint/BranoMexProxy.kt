package com.landaren.combo.devicefingerprint

import com.landaren.platform.sdk.branomex.DeviceFingerprintSdk

/**
 * Finds the packaged device fingerprint SDK (the oversea OsBranoMexConfig) by name; null when it
 * is not in the build.
 */
object BranoMexProxy {

    private const val OS_SDK = "branomex.config.OsBranoMexConfig"

    private val sdk: DeviceFingerprintSdk? by lazy {
        runCatching { Class.forName(OS_SDK).getField("INSTANCE").get(null) as DeviceFingerprintSdk }.getOrNull()
    }

    @JvmStatic
    fun getInstance(): DeviceFingerprintSdk? = sdk
}
