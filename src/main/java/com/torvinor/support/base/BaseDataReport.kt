/*
 * Builds a flat map of device, app and environment readings for reporting, keyed by the string
 * constants in ConstantKey. A single instance is created lazily through getInstance, which uses
 * double-checked locking on the companion. getBaseData gathers fresh values from DeviceUtils and
 * ApkInfo on every call. Each member first checks the shared runtimeDirector for its index and,
 * when redirected, returns whatever invocationDispatch produces instead of its own result.
 */
package com.torvinor.support.base

import android.content.Context
import app.device2.ApkInfo
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class BaseDataReport private constructor() {
    /**
     * The string values are the map keys that callers and receivers see, so changing one renames
     * the reported field.
     */
    class ConstantKey {
        companion object {
            const val KEY_ANDROID_API_LEVEL = "android_api_level"
            const val KEY_ANDROID_ID = "android_id"
            const val KEY_APP_USE_LOCAL_DAYS = "app_use_local_days"
            const val KEY_DEBUG_STATUS = "debug_status"
            const val KEY_DEVICE_MODEL = "device_model"
            const val KEY_EMULATOR_STATUS = "emulator_status"
            const val KEY_IS_ROOT = "is_root"
            const val KEY_MOBILE_OPERATORS = "mobile_operators"
            const val KEY_NETWORK_TYPE = "network_type"
            const val KEY_OS = "os"
            const val KEY_OS_FONT_SCALE = "os_font_scale"
            const val KEY_OS_VERSION = "os_version"
            const val KEY_PACKAGE = "package"
            const val KEY_PHONE_BRAND = "phone_brand"
            const val KEY_PHONE_CHIP_INFO = "phone_chip_info"
            const val KEY_PHONE_MANUFACTURER = "phone_manufacturer"
            const val KEY_PROJECT_NAME = "project_name"
            const val KEY_PROXY_STATUS = "proxy_status"
            const val KEY_RAM_CAPACITY = "ram_capacity"
            const val KEY_RAM_REMAIN = "ram_remain"
            const val KEY_ROM_CAPACITY = "rom_capacity"
            const val KEY_ROM_REMAIN = "rom_remain"
            const val KEY_SCREEN_BRIGHTNESS = "screen_brightness"
            const val KEY_TOTAL_TIME = "total_time"
            const val KEY_VERSION_CODE = "version_code"
            const val KEY_ORIGIN_VERSION_NAME = "origin_version_name"
            const val KEY_VOLUME = "volume"
            const val KEY_WMAC = "wmac"
            const val KEY_XPOSED_STATUS = "xposed_status"
            const val KEY_BATTERY_STATUS = "battery_status"
            const val KEY_CHARGE_STATUS = "charge_status"
            const val KEY_RESOLUTION_X = "resolution_x"
            const val KEY_RESOLUTION_Y = "resolution_y"
        }
    }

    /**
     * Returns a new HashMap on each call, so callers may add or remove entries without affecting
     * later reports. Nothing is cached: battery, memory, volume and the other readings are taken
     * again each time. Values keep whatever type each helper returns, hence Any?. A redirected
     * result is cast unchecked to the same map type.
     */
    fun getBaseData(context: Context): HashMap<String, Any?> {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null
            && runtimeDirector.isRedirect(
                0
            )
        ) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any>(
                    context
                )
            ) as HashMap<String, Any?>
        }
        // hashMapOf keeps no insertion order, so iterating the result does not follow the listed
        // order. KEY_OS is the only entry with a fixed value, the literal Android.
        return hashMapOf(
            // 环境参数
            Pair(ConstantKey.KEY_RESOLUTION_X, DeviceUtils.getScreenResolutionX(context)),
            Pair(ConstantKey.KEY_RESOLUTION_Y, DeviceUtils.getScreenResolutionY(context)),
            Pair(ConstantKey.KEY_PHONE_CHIP_INFO, DeviceUtils.getCpuModel()),
            Pair(ConstantKey.KEY_BATTERY_STATUS, DeviceUtils.getBatteryPercentPowerRemaining(context)),
            Pair(ConstantKey.KEY_CHARGE_STATUS, DeviceUtils.getBatteryChargingStatus(context)),
            Pair(ConstantKey.KEY_TOTAL_TIME, DeviceUtils.getBoot2NowTime()),
            Pair(ConstantKey.KEY_SCREEN_BRIGHTNESS, DeviceUtils.getBrightness(context)),
            Pair(ConstantKey.KEY_ANDROID_ID, DeviceUtils.getDeviceID(context)),
            Pair(ConstantKey.KEY_RAM_CAPACITY, DeviceUtils.getTotalRamSpace(context)),
            Pair(ConstantKey.KEY_RAM_REMAIN, DeviceUtils.getRamSpaceRemaining(context)),
            Pair(ConstantKey.KEY_VOLUME, DeviceUtils.getVolumePercent(context)),
            Pair(ConstantKey.KEY_OS_FONT_SCALE, DeviceUtils.getFontScalePercent(context)),

            Pair(ConstantKey.KEY_PACKAGE, ApkInfo.getPackageName(context)),
            Pair(ConstantKey.KEY_PROJECT_NAME, ApkInfo.getAppName(context)),
            Pair(ConstantKey.KEY_NETWORK_TYPE, DeviceUtils.getNetworkType(context)),
            Pair(ConstantKey.KEY_MOBILE_OPERATORS, DeviceUtils.getOperatorType(context)),
            Pair(ConstantKey.KEY_ANDROID_API_LEVEL, DeviceUtils.getApiLevel()),
            Pair(ConstantKey.KEY_IS_ROOT, DeviceUtils.isRooted(context)),
            Pair(ConstantKey.KEY_DEBUG_STATUS, DeviceUtils.hasOpenDebugMode(context)),
            Pair(ConstantKey.KEY_PROXY_STATUS, DeviceUtils.isProxy()),
            Pair(ConstantKey.KEY_EMULATOR_STATUS, DeviceUtils.isEmulator(context)),
            Pair(ConstantKey.KEY_PHONE_BRAND, DeviceUtils.getDeviceBrand()),
            Pair(ConstantKey.KEY_PHONE_MANUFACTURER, DeviceUtils.getDeviceManufacturer()),
            Pair(ConstantKey.KEY_DEVICE_MODEL, DeviceUtils.getDeviceProduct()),
            Pair(ConstantKey.KEY_OS, "Android"),
            Pair(ConstantKey.KEY_OS_VERSION, DeviceUtils.getDeviceVersion()),
            Pair(ConstantKey.KEY_VERSION_CODE, ApkInfo.getVersionCode(context)),
            Pair(ConstantKey.KEY_ORIGIN_VERSION_NAME, ApkInfo.getVersionName(context)),
        )
    }

    companion object {
        @Volatile
        var INSTANCE: BaseDataReport? = null
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null
                    && runtimeDirector.isRedirect(
                        0
                    )
                ) {
                    runtimeDirector.invocationDispatch(
                        0,
                        this,
                        EmptyArgs.EMPTY
                    ) as BaseDataReport?
                } else field
            }
            set(value) {
                val runtimeDirector = runtimeDirector
                if (runtimeDirector != null
                    && runtimeDirector.isRedirect(
                        1
                    )
                ) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                    return
                }
                field = value
            }

        /**
         * The unlocked read skips locking once the instance exists. The second read inside
         * synchronized(this) stops two threads that both saw null from each creating an instance.
         * For example, threads A and B both miss; A locks, creates and stores; B then locks, finds
         * A's instance and returns it. Under redirect index 2, the dispatched result is cast to a
         * non-null BaseDataReport.
         */
        fun getInstance(): BaseDataReport {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null
                && runtimeDirector.isRedirect(
                    2
                )
            ) {
                runtimeDirector.invocationDispatch(
                    2,
                    this,
                    EmptyArgs.EMPTY
                ) as BaseDataReport
            } else INSTANCE ?: synchronized(this) {
                INSTANCE ?: BaseDataReport().also {
                    INSTANCE = it
                }
            }
        }

        /**
         * This one field serves the companion accessors and getBaseData alike, since the instance
         * code resolves runtimeDirector to the companion.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
