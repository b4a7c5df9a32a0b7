/*
 * Holds process-wide SDK identity values (client type, channel ids, versions, game, device id and
 * environment info) that the rest of the SDK reads. The init block seeds defaults. initSDKInfo
 * then overwrites them from the loaded config, the runtime config and the app's resources. The
 * accessors game(), gameBiz(), domainPrefix() and deviceId() return a non-empty String from
 * callerInfo when there is one, and otherwise the configured value. envInfo and game are lateinit,
 * so reading them before initSDKInfo runs throws.
 */
package com.landaren.combo.info

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils

import app.device2.DeviceUtils2

import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.extern.ExternModulesManager
import com.landaren.combo.utils.PackageAreaEnvUtils

import java.net.URLEncoder
import java.util.Locale

object SDKInfo {
    const val CLIENT_ANDROID = 2
    const val CLIENT_MIHOYO_CLOUD = 8
    const val CLIENT_DOUYIN_CLOUD_IOS = 27
    const val CLIENT_DOUYIN_CLOUD_ANDROID = 28

    /**
     * Assigned only by initSDKInfo, updateWithEnv and updateWithEnvAndGameBiz.
     */
    lateinit var envInfo: EnvInfo
        private set
    /**
     * Created once with empty fields except the language, which is "en" for oversea configs and
     * "zh-cn" otherwise. Its fields are mutated later, and any non-empty String field overrides
     * the matching configured value.
     */
    val callerInfo: CallerInfo

    // 支持年龄门槛
    var supportAgeGate: Boolean = false
    var supportEuAgeGate: Boolean = false
    var supportBrAgeGate: Boolean = false

    var clientType: Int
        get() {
            return field
        }
        private set
    var channelId: Int
        get() {
            return field
        }
        private set
    /**
     * Raw value. The value 1 is resolved by subChannelId() according to the package area.
     */
    private var subChannelId: Int
    var channelVersion: String
        get() {
            return field
        }
        private set

    /**
     * Defaults to "cn" and is replaced from the combo_sdk_area string resource. Only "os" changes
     * officialPackageChannelId.
     */
    private var currentPackageArea: String

    var orientation: Int = 0
        get() = field
        private set

    var comboVersion: String
        get() = field
        private set
    var portePlatformVersion: String? = null
        get() = field
        private set
    var payPlatformVersion: String? = null
        get() = field
        private set
    var unityVersion: String? = null
        get() {
            return field
        }

    /**
     * Set only in initSDKInfo. game() and targetGame() throw before that.
     */
    private lateinit var game: String
    private var gameBiz: String

    private var domainPrefix: String
    // SDK 本地缓存的 deviceId
    private var deviceId: String

    var zennoRioDeviceInfo: ZennoRioChannelDeviceInfo? = null
        get() {
            return field
        }
        private set

    init {
        callerInfo = CallerInfo(
            "",
            "",
            "",
            "",
            if (ConfigCenter.currentConfig().isOversea) "en" else "zh-cn",
            "",
            ""
        )
        clientType = CLIENT_ANDROID
        channelId = 1
        subChannelId = 1
        // A missing key gives 1. A non-numeric value makes toInt throw NumberFormatException,
        // which is caught here, so the result is also 1.
        subChannelId = try {
            ConfigCenter.runtimeConfig().extensionValue("sub_channel_id")?.toInt() ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }
        channelVersion = ""
        comboVersion = "0.0.0"
        gameBiz = ""
        domainPrefix = ""
        deviceId = ""
        currentPackageArea = "cn"
    }

    fun initDeviceId(context: Context) {
        // For the two Douyin cloud types, the cloud did is used when zennoRioDeviceInfo and its
        // did are both non-null. Otherwise, and for every other client type, the platform device
        // id is used.
        deviceId = when (clientType) {
            // 云游戏优先使用云游戏信息中的 did
            CLIENT_DOUYIN_CLOUD_ANDROID, CLIENT_DOUYIN_CLOUD_IOS -> {
                zennoRioDeviceInfo?.did ?: DeviceUtils.getDeviceID(context.applicationContext)
            }
            else -> {
                DeviceUtils.getDeviceID(context.applicationContext)
            }
        }
    }

    fun initSDKInfo(context: Context) {
        val defaultConfigEnv = PackageAreaEnvUtils.getDefaultConfigEnv(context)
        val curConfig = ConfigCenter.loadConfig(defaultConfigEnv)
        val runtimeConfig = ConfigCenter.runtimeConfig()
        // Fixed here, and also used below as the fallback for channelVersion.
        comboVersion = "2.57.0"
        payPlatformVersion = ComboInternal.payPlatformInternal()?.payPlatformVersion
        portePlatformVersion = ComboInternal.passportPlatformInternal()?.getPortePlatformVersion()
        // No try/catch surrounds these toInt calls, so a non-numeric channel_id or sub_channel_id
        // throws out of initSDKInfo.
        channelId = runtimeConfig.extensionValue("channel_id")?.toInt() ?: 1
        ExternModulesManager.comboExternContext?.channelId = channelId
        domainPrefix = curConfig.domainPrefix ?: ""
        gameBiz = curConfig.gameBiz
        // A horizontal config maps to 0; any other config maps to 1.
        orientation = if (curConfig.horizontal) {
            0
        } else {
            1
        }

        // This replaces any cloud client type set earlier by initZennoRioDeviceInfo; a missing
        // key resets it to CLIENT_ANDROID.
        clientType = runtimeConfig.load("client_type")?.toInt() ?: CLIENT_ANDROID
        subChannelId = runtimeConfig.extensionValue("sub_channel_id")?.toInt() ?: 1
        // Must run after clientType is assigned, because the device id source depends on it. Cloud
        // did is used only if initZennoRioDeviceInfo ran earlier.
        initDeviceId(context)
        game = ConfigCenter.runtimeConfig().game()
        // If the runtime config has no channel_version, the version is the comboVersion set above,
        // for example "2.57.0".
        channelVersion = ConfigCenter.runtimeConfig().extensionValue("channel_version") ?: comboVersion
        envInfo = curConfig.toEnvInfo()
        try {
            // getIdentifier returns 0 when the resource is missing. getString(0) then throws, the
            // exception is caught, and currentPackageArea keeps its previous value.
            val resId = context.resources.getIdentifier("combo_sdk_area",
                "string",
                context.packageName.toString())
            currentPackageArea = context.resources.getString(resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initZennoRioDeviceInfo(zennoRioDeviceInfo: ZennoRioChannelDeviceInfo?) {
        // A null argument changes nothing. An osType that matches no Douyin type keeps the current
        // clientType. The osType string is also passed on as the device name, and oaid is
        // forwarded only when the oaid module is available.
        zennoRioDeviceInfo?.apply {
            SDKInfo.zennoRioDeviceInfo = zennoRioDeviceInfo
            SDKInfo.clientType = when {
                osType == ThirdPartyCloudClientType.DOUYIN_ANDROID.typeStr
                        || osType == ThirdPartyCloudClientType.DOUYIN_UNKNOWN.typeStr
                -> CLIENT_DOUYIN_CLOUD_ANDROID

                osType == ThirdPartyCloudClientType.DOUYIN_IOS.typeStr
                -> CLIENT_DOUYIN_CLOUD_IOS

                else -> SDKInfo.clientType
            }

            osType?.let { DeviceUtils2.setDeviceName(it) }
            oaid?.let { oaid -> ComboInternal.oaidInternal()?.setOAID(oaid) }
        }
    }

    fun isZennoRio(): Boolean {
        return clientType == CLIENT_MIHOYO_CLOUD
    }

    fun isCloudSubChannel(): Boolean {
        // For example, with channelId 1 and a stored sub channel 9, this returns true. With a
        // stored 1, subChannelId() gives 0 or 1, so it returns false.
        return channelId == 1 && subChannelId() == 9
    }

    fun game(): String {
        return priorityValue(callerValue = callerInfo.game, ccValue = game)
    }

    fun gameBiz(): String {
        return priorityValue(callerValue = callerInfo.gameBiz, ccValue = gameBiz)
    }

    fun domainPrefix(): String {
        return priorityValue(callerValue = callerInfo.domainPrefix, ccValue = domainPrefix)
    }

    @Suppress("DEPRECATION")
    fun deviceId(): String {
        // The single-argument encode uses the default charset, and spaces become "+". For example,
        // "a b" becomes "a+b".
        return URLEncoder.encode(priorityValue(callerValue = callerInfo.deviceId, ccValue = deviceId))
    }

    fun targetGame(): String {
        return priorityValue(callerValue = callerInfo.game, ccValue = game)
    }

    private fun EnvConfig.toEnvInfo(): EnvInfo {
        return EnvInfo(
            env = env,
            appId = appId,
            appKey = appKey
        )
    }

    /**
     * Besides replacing envInfo, this writes the config's gameBiz into callerInfo, so gameBiz()
     * returns it while it is non-empty.
     */
    fun updateWithEnv(env: Int) {
        val config = ConfigCenter.loadConfig(env)
        callerInfo.gameBiz = config.gameBiz
        envInfo = config.toEnvInfo()
    }

    fun updateWithEnvAndGameBiz(env: Int, @Suppress("LocalVariableName") gameBiz: String) {
        callerInfo.gameBiz = gameBiz
        envInfo = envInfoByEnvAndGameBiz(env, gameBiz)
    }

    @Suppress("LocalVariableName")
    fun envInfoByEnvAndGameBiz(env: Int, gameBiz: String): EnvInfo {
        val config = ConfigCenter.loadConfig(env, gameBiz)
        return config.toEnvInfo()
    }

    @Suppress("DEPRECATION")
    fun getGameVersion(context: Context): String {
        // An empty caller gameVersion falls back to the package versionName. A null versionName or
        // a lookup failure yields "".
        return if (callerInfo.gameVersion.isEmpty()) {
            try {
                val packageManager = context.packageManager
                val packageInfo: PackageInfo =
                    packageManager.getPackageInfo(context.packageName, 0)
                packageInfo.versionName ?: ""
            } catch (ex: Exception) {
                ""
            }
        } else {
            callerInfo.gameVersion
        }
    }

    fun countryCode(): String? {
        // Returns the three-letter country code, for example "CHN", or an empty string when the
        // default locale has no country.
        return Locale.getDefault().isO3Country
    }

    private fun officialPackageChannelId(): Int {
        return if (currentPackageArea == "os") {
            0
        } else {
            1
        }
    }

    /**
     * A stored 1 becomes 0 in an "os" package and 1 otherwise. Any other value, for example 9, is
     * returned as is.
     */
    fun subChannelId(): Int {
        return if (subChannelId == 1) {
            officialPackageChannelId()
        } else {
            subChannelId
        }
    }

    // 调用方设置的值满足条件时优先使用，否则使用配置中的值
    private fun <T> priorityValue(callerValue: T, ccValue: T, isEmpty: (T) -> Boolean = {
        if (it is String) {
            !TextUtils.isEmpty(it)
        } else {
            false
        }
    }): T {
        return if (isEmpty(callerValue)) callerValue else ccValue
    }

    fun isNap(): Boolean {
        // For example, "NAP_cn" lowercases to "nap_cn" and returns true. An empty gameBiz returns
        // false.
        return gameBiz().lowercase(Locale.ROOT).startsWith("nap_")
    }
}
