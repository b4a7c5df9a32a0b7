/*
 * Gathers device facts from DeviceInfo2 into the map that BaseEvent nests under its DeviceInfo
 * key, read again on each call.
 */
package com.landaren.astrolabe.core.event

import com.landaren.astrolabe.core.common.Params
import app.activity.DeviceInfo2

class DeviceInfo {
    companion object {
        const val KEY_PLATFORM = "Platform"
        const val KEY_DEVICE_MODEL = "DeviceModel"
        const val KEY_BRAND = "Brand"
        const val KEY_SYSTEM_VERSION = "SystemVersion"
        const val KEY_CPU_ARCHITECTURE = "CPUArchitecture"
        const val KEY_ROM = "Rom"
        const val KEY_IS_ROOT = "IsRoot"
        const val KEY_DEVICE_ID = "DeviceId"
        const val KEY_DEVICE_NAME = "DeviceName"
    }

    /**
     * SystemVersion joins the OS version and SDK level, e.g. "13" and 33 give "Android 13,level
     * 33".
     */
    fun getDeviceInfo(canGetDeviceBlueToothName: Boolean = true): Map<String, Any> = mapOf(
        KEY_PLATFORM to "Android",
        KEY_DEVICE_MODEL to DeviceInfo2.getDeviceSummary(),
        KEY_BRAND to DeviceInfo2.getBrand(),
        KEY_SYSTEM_VERSION to "Android " + DeviceInfo2.getOsVersion() + ",level " + DeviceInfo2.getSdkVersion(),
        KEY_CPU_ARCHITECTURE to DeviceInfo2.cpuAbi,
        KEY_ROM to DeviceInfo2.romType,
        KEY_IS_ROOT to DeviceInfo2.isRooted,
        KEY_DEVICE_ID to DeviceInfo2.deviceId,
        KEY_DEVICE_NAME to if (canGetDeviceBlueToothName && Params.App.globalUseDeviceName()) {
            // The Bluetooth name is read only when the caller allows it and
            // Params.App.globalUseDeviceName() is true; otherwise DeviceName is an empty string,
            // so the key is always present.
            DeviceInfo2.getBluetoothName()
        } else {
            ""
        },
    )
}
