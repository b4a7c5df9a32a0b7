/*
 * Holds the context and configuration passed to init, and derives app-level values from them. When
 * a value is not configured, it is taken from a string resource that is looked up by name. Call
 * init before any lazy App value is first read. Each lazy value caches its first result, so a read
 * before init stores the fallback, or an empty string, for the life of the process.
 * getAstrolabeConfig combines these values with Astrolabe and DeviceInfo2 data into an
 * AstrolabeConfig.
 */
package com.landaren.astrolabe.core.common

import android.annotation.SuppressLint
import android.content.Context
import app.activity.DeviceInfo2
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.utils.native_.AstrolabeConfig
import logging.Logger
import java.util.UUID

@SuppressLint("StaticFieldLeak")
internal object Params {
    private var mContext: Context? = null
    internal var mParams: Astrolabe.ConfigParams? = null

    fun init(
        context: Context,
        params: Astrolabe.ConfigParams
    ) {
        // A later init replaces the context and params, but lazy values that were already computed
        // keep their old results.
        mContext = context
        mParams = params
    }

    object App {

        /**
         * Unlike the lazy values, this and the getter properties below read mParams each time, so
         * they follow a later init.
         */
        fun globalUseDeviceName(): Boolean = mParams?.useDeviceName ?: false

        // Falls back to the string resource when no app id was configured.
        val appId: String by lazy {
            val params = mParams
            if (params != null && params.appId.isNotEmpty()) {
                params.appId
            } else {
                loadKeeperParam("symbol_upload_plugin_appId")
            }
        }

        val symbolId: String by lazy {
            val params = mParams
            if (params != null && params.symbolId.isNotEmpty()) {
                params.symbolId
            } else {
                loadKeeperParam("symbol_upload_plugin_symbol_id")
            }
        }

        /**
         * Generated once per process on first access, so every report in that process shares one
         * id.
         */
        val lifecycleId: String by lazy {
            UUID.randomUUID().toString()
        }

        val buildId: String by lazy {
            loadKeeperParam("symbol_upload_plugin_buildId")
        }

        /** The report service's host when the build names one, else "". */
        val serviceHost: String
            get() = loadKeeperParam("astrolabe_service_host")

        /**
         * Gives "release" when there are no params or compileType is null.
         */
        val compileType: String by lazy {
            mParams?.compileType?.value ?: "release"
        }

        /**
         * Has no resource fallback, so an unset secret stays "".
         */
        val appSecret: String by lazy {
            val params = mParams
            if (params != null && params.appSecret.isNotEmpty()) {
                params.appSecret
            } else {
                ""
            }
        }

        /**
         * When no version was configured, the installed app's version name from DeviceInfo2 is
         * used.
         */
        val appVersionName: String by lazy {
            val params = mParams
            if (params != null && params.appVersion.isNotEmpty()) {
                params.appVersion
            } else {
                DeviceInfo2.AppInfo2.versionName
            }
        }

        val isShenheReportSizeLimit: Boolean
            get() = mParams?.isShenheReportSizeLimit ?: false

        val isAccEnabled: Boolean
            get() = mParams?.accEnabled ?: false


        fun isAreaSensitive() = mParams?.areaSensitive ?: false

        // Reads a string resource by name; returns an empty string when unavailable.
        private fun loadKeeperParam(key: String): String {
            return try {
                // Before init there is no context, so every resource-backed value becomes "".
                val context = mContext ?: return ""
                // getIdentifier returns 0 for an unknown name, and getString(0) then throws
                // Resources.NotFoundException, which is caught below and logged, and the result is
                // "".
                val id = context.resources.getIdentifier(key, "string", context.packageName)
                context.resources.getString(id)
            } catch (e: Exception) {
                Logger.getInstance().e("Params", "loadKeeperParam failed, key: $key", e)
                ""
            }
        }
    }

    /**
     * Builds a new config on each call. Area, region, channel and the user identifiers are read at
     * call time, while the lazy App values stay as first computed. For example, with OS version 13
     * and SDK level 33, the system version is "Android 13,level 33".
     */
    fun getAstrolabeConfig(): AstrolabeConfig {
        return AstrolabeConfig()
            .setAreaSensitive(App.isAreaSensitive())
            .setUseDeviceName(App.globalUseDeviceName())
            .setArea(Astrolabe.internalArea.value)
            .setRegion(Astrolabe.region)
            .setChannel(Astrolabe.channel)
            .setAId(Astrolabe.accountId)
            .setUserDeviceId(Astrolabe.userDeviceId)
            .setUserId(Astrolabe.userId)
            .setPlatform("Android")
            .setBrand(DeviceInfo2.getBrand())
            .setCpuArchitecture(DeviceInfo2.cpuAbi)
            .setDeviceId(DeviceInfo2.deviceId)
            .setDeviceModel(DeviceInfo2.getDeviceSummary())
            .setDeviceName(DeviceInfo2.getBluetoothName())
            .setIsRoot(DeviceInfo2.isRooted)
            .setPackageName(DeviceInfo2.AppInfo2.packageName)
            .setRom(DeviceInfo2.romType)
            .setSystemVersion("Android ${DeviceInfo2.getOsVersion()},level ${DeviceInfo2.getSdkVersion()}")
            .setAppId(App.appId)
            .setLifecycleId(App.lifecycleId)
            .setAppVersion(App.appVersionName)
            .setSymbolId(App.symbolId)
            .setCompileType(App.compileType)
    }
}
