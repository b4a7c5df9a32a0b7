package config

import app.web.RuntimeConfigManager

/**
 * The build's flags: this is the oversea build, with the feature modules it ships switched on.
 * Fixed at build time, except queueStartSuccess, which the play screen records.
 */
object AppConfig {
    @JvmField val isOversea = true
    @JvmField val enableDebugPanel = false
    @JvmField val isPrivateServer = false
    @JvmField val developerMode = false
    @JvmField val devEnvOrTestFlight = false
    @JvmField val isMobileDevice = true
    @JvmField val skipUpgrade = false
    @JvmField val pingEnabled = true
    @JvmField val canHidePingDialog = true
    @JvmField val popNotifications = true
    @JvmField val popDelay = 1000L
    @JvmField val supportsAllPlatformGuide = true
    @JvmField val isEnableCreditAlert = true
    @JvmField val defaultSpInitialized = false
    @JvmField val displayModeScreen = false
    @JvmField val selectKeyboardConfig = ""

    @JvmField val module_instantLaunch = false
    @JvmField val module_speedUpStart = false
    @JvmField val module_settings = true
    @JvmField val module_settingRewardZeroNotice = true
    @JvmField val module_expectationManagementNewDialog = true
    @JvmField val module_fetchStorePageResource = true
    @JvmField val module_checkUnstableNetwork = true
    @JvmField val module_playCardReconnectInGame = true
    @JvmField val module_maintenanceStartTime = true
    @JvmField val module_improvedSpeedTest = true
    @JvmField val module_h264Dialog = false
    @JvmField val module_floatBallFeedbackMark = true
    @JvmField val module_vibrationFeedback = true
    @JvmField val module_floatExpandBanner = true
    @JvmField val module_excludeCoin = false
    @JvmField val module_creditNotEnoughDownloadAlert = true

    /** Set by the play screen once a queued session has started. */
    @JvmField var queueStartSuccess = false

    /** Requests are signed with the app key of the runtime config. */
    fun getSignKey(): String = RuntimeConfigManager.getConfig().appEnv.appKey

    /** The QA environment (env 0) is the test one. */
    fun isTestEnv(): Boolean = RuntimeConfigManager.getConfig().appEnv.env == 0
}
