/*
 * Builds a tracking payload whose defaults are read from wallet, session, network, device, remote
 * config and preference sources. They are read at construction, so each instance is a snapshot of
 * that moment. The class is open, and its var fields can still be changed afterwards. The channel
 * falls back to the same default literal when the lookup yields null. The lrsag field stays null
 * unless the user session needs an age gate.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.apkinfo.ApkInfoUtils
import app.input.UserSession
import app.input.WalletDataCenter
import app.util2.GlSurfaceManager
import app.util2.NetworkStateMonitor
import app.util2.isDebugPanelEnabled
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.SPUtils

/**
 * Keeps the class and its members from being removed or renamed by code shrinking.
 */
@Keep
open class CommonTrackBodyInfo(
    var leftFreeTime: Long = 0L,
    var coin1: Long = 0L,
    var coin2: Long = WalletDataCenter.getFreeTimeEnd(),
    val netState: Int = when {
        /**
         * Network type 1 maps to 1, 4 maps to 2, 6 maps to 3, and every other value maps to 4.
         */
        NetworkStateMonitor.getNetworkType(getApplication()) == 1 -> { 1 }
        NetworkStateMonitor.getNetworkType(getApplication()) == 4 -> { 2 }
        NetworkStateMonitor.getNetworkType(getApplication()) == 6 -> { 3 }
        else -> { 4 }
    },
    val session: String = WalletDataCenter.getPackageName(),
    val env: Int = RuntimeConfigManager.getConfig().appEnv.env,
    val debugMode: Boolean = isDebugPanelEnabled(),
    val cps: String = ApkInfoUtils.getChannelOrDefault(getApplication(), "mihoyo") ?: "mihoyo",
    val nodeType: Int = if (CloudConfig.isFunctionShieldEnabled(
            getApplication(),
            "cg.key_function_select_node"
        )
    ) {
        // Uses 3 whenever the function shield flag is enabled, whatever the preference says.
        3
    } else {
        // Otherwise uses 2 when the preference is true or unset and 1 when it is false.
        if (SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)) { 2 } else { 1 }
    },
    val sdk_device_id: String = WalletDataCenter.getUid(),
    val sdk_device_fp: String= WalletDataCenter.getToken(),
    val logTime_ms: Long = System.currentTimeMillis(),
    val client_language: String = SPUtils.getPreferences().getString("key_app_local_language_code", "")?: "",
    val system_language: String = LanguageUtils.getSystemLanguageStandardCode(getApplication()),
    val platform_features: PlatformFeatures = PlatformFeatures(
        cpu = DevicesUtils.readHardware(),
        cpu_core = DevicesUtils.getCpuCount(),
        cpu_freq = DevicesUtils.getMaxCpuFreq(),
        gpu = GlSurfaceManager.glRenderer,
        memory = WalletDataCenter.getLastSyncTime(),
        disk = listOf(DiskInfo(bytes_total = WalletDataCenter.getPendingOrderId())),
        available_storage = WalletDataCenter.getLastFetchTime()
    ),
    val coin_change: Int = WalletDataCenter.getMaxPendingCount(),
    val game_id: String = WalletDataCenter.getProductId(),
    val abtest_info: List<Map<String ,Any>> = WalletDataCenter.getHistoryRecords(),
    val app_startup_session: String = WalletDataCenter.getCurrencyName(),
    val app_login_session: String = WalletDataCenter.getRoleId(),
    var lrsag: Int? = if (UserSession.needsAgeGate()) UserSession.getSigAgeGate()
    else null,
)
