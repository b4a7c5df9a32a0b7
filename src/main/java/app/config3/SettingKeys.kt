/*
 * Gathers preference key names, numeric constants and process-wide switches in the companion of
 * one interface, so callers reach them as SettingKeys.x without an instance. Environment values
 * come from RuntimeConfigManager, remote flags from Box and CloudConfig, and stored switches from
 * the SPUtils preferences, which are read fresh on every call. The boolean switches such as
 * maintenance or preview live only in memory. Each starts as false when the process starts and
 * keeps whatever value the last setter wrote. The nested Settings object holds the launcher debug
 * switches and the in-game flag, and the companion's settings property hands it out.
 */
package app.config3

import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils

interface SettingKeys {

    companion object {
        /**
         * Read once, when the companion is first loaded, so later changes to the runtime config do
         * not show here unless something assigns it.
         */
        var env: Int = RuntimeConfigManager.getConfig().appEnv.env

        /**
         * The getter goes back to the current runtime config on every read; an assignment only
         * updates the backing field, which the getter does not use.
         */
        var appKey: String = RuntimeConfigManager.getConfig().appEnv.appKey
            get() = RuntimeConfigManager.getConfig().appEnv.appKey

        /**
         * Works the same way as appKey: every read returns the runtime config's payAppKey.
         */
        var payAppKey: String = RuntimeConfigManager.getConfig().appEnv.payAppKey
            get() = RuntimeConfigManager.getConfig().appEnv.payAppKey

        var debugUrl: String? = null

        /**
         * Held only in memory and never written to the preferences, so it is false again after
         * each restart until the setter runs.
         */
        private var maintenance = false

        var isMaintenance: Boolean
            get() = maintenance
            set(value) {
                maintenance = value
            }

        private var previewEnabled = false

        var isPreviewEnabled: Boolean
            get() = previewEnabled
            set(value) {
                previewEnabled = value
            }

        private var debugDirectLink = false

        var isDebugDirectLink: Boolean
            get() = debugDirectLink
            set(value) {
                debugDirectLink = value
            }

        private var blacklisted = false

        var isBlacklisted: Boolean
            get() = blacklisted
            set(value) {
                blacklisted = value
            }

        private var welinkEnabled = false

        var isWelinkEnabled: Boolean
            get() = welinkEnabled
            set(value) {
                welinkEnabled = value
            }

        private var dispatchDirectLink = false

        var isDispatchDirectLink: Boolean
            get() = dispatchDirectLink
            set(value) {
                dispatchDirectLink = value
            }

        private var gamepadShown = false
        var isGamepadShown: Boolean
            get() = gamepadShown
            set(value) {
                gamepadShown = value
            }

        val isHk4eGlobal: Boolean
            get() {
                return "hk4e_global".contains("nap")
            }

        /**
         * 根据云配置选择超分设置使用的Key
         */
        fun getSuperResolutionKey(): String {
            // With the cloud feature disabled it returns key_super_resolution, otherwise
            // key_super_resolution_mihoyo; a value saved under one key is not seen under the other
            // when the flag flips.
            return if (CloudConfig.isFeatureDisabled()) superResolutionKey else superResolutionMihoyoKey
        }

        const val valsKey = "vals"

        /**
         * This has the same string as previewSwitchKey below, so both names address one preference
         * entry.
         */
        const val switchPreviewKey = "key_switch_preview"

        const val debugDirectLinkIpKey = "debug_directly_link_ip"
        const val debugDirectLinkUserIpKey = "debug_directly_link_user_ip"
        const val debugEnableDirectLinkKey = "debug_enable_directly_link"
        const val debugDispatchDirectLinkIpKey = "debug_dispatch_directly_link_ip"
        const val debugDispatchDirectRegionIdKey = "debug_dispatch_directly_region_id"
        const val debugEnableDispatchDirectLinkKey = "debug_enable_dispatch_directly_link"

        const val previewSwitchKey = "key_switch_preview"

        const val appMaintenanceKey = "app_maintenance"

        const val blackListKey = "black_list"

        const val lastTimeEnterNodeKey = "key_node_of_last_time_enter"

        const val startGameResolutionKey = "key_start_game_resolution"
        const val oldResolutionKey = "key_old_resolution"
        const val launchGameTipVersionKey = "key_version_of_launch_game_tip"
        const val launchGameTipIndexKey = "key_index_of_launch_game_tip"
        const val badNetworkTipQueueKey = "key_bad_network_tip_queue_data"
        const val guideKnownCgClickedKey = "key_guide_to_known_cg_clicked"
        const val guideKnownCgTimestampKey = "key_guide_to_known_cg_timestamp"
        const val appLocalLanguageCodeKey = "key_app_local_language_code"
        const val gameLanguageCodeKey = "key_game_language_code"
        const val gamepadBluetoothShowKey = "key_gamepad_by_bluetooth_show"
        const val vibrationGuideShowKey = "key_vibration_guide_show"

        /**
         * Built by chaining +1, so indexTwo, indexThree and indexFour are 2, 3 and 4.
         */
        const val indexTwo = 2
        const val indexThree = indexTwo + 1
        const val indexFour = indexThree + 1

        /**
         * 超分设置
         */
        private const val superResolutionKey = "key_super_resolution"
        /**
         * Both super-resolution keys are private, so outside code reaches them only through
         * getSuperResolutionKey.
         */
        private const val superResolutionMihoyoKey = "key_super_resolution_mihoyo"
        const val superResolutionFirstTipKey = "key_super_resolution_first_tip"

        const val superResolutionCompatibleKey = "key_super_resolution_compatible"
        const val version1 = "v1"
        const val version2 = "v2"
        const val version3 = "v3"

        const val magicCode = -104999

        /**
         * 画质设置相关
         */
        const val qualityCompatibleKey = "key_quality_compatible"
        const val qualityModeKey = "key_quality_mode"
        const val rewardZeroNoticeKey = "key_reward_zero_notice"

        /**
         * The chain continues from indexFour, so indexFive is 4 + 1 = 5, and so on up to
         * indexEleven = 11.
         */
        const val indexFive = indexFour + 1
        const val indexSix = indexFive + 1
        const val indexSeven = indexSix + 1
        const val indexEight = indexSeven + 1
        const val indexNine = indexEight + 1
        const val indexTen = indexNine + 1
        const val indexEleven = indexTen + 1
        /**
         * codeZero through codeSeven count from 0 to 7 by the same +1 chaining.
         */
        const val codeZero = 0
        const val codeOne = codeZero + 1
        const val codeTwo = codeOne + 1
        const val codeThree = codeTwo + 1
        const val codeFour = codeThree + 1
        const val codeFive = codeFour + 1
        const val codeSix = codeFive + 1
        const val codeSeven = codeSix + 1
        /**
         * levelZero to levelFour are 0 to 4; levelSix is set directly to 6, and there is no
         * constant for level 5.
         */
        const val levelZero = 0
        const val levelOne = levelZero + 1
        const val levelTwo = levelOne + 1
        const val levelThree = levelTwo + 1
        const val levelFour = levelThree + 1
        const val levelSix = 6
        /**
         * indexZero and indexOne are 0 and 1, declared here apart from the rest of the index
         * chain.
         */
        const val indexZero = 0
        const val indexOne = indexZero + 1
        const val codeTwenty = 20
        const val codeNineteen = 19

        const val apiEnvKey = "api_env_key"

        const val welinkEnvKey = "welink_env_key"

        const val sdkEnvKey = "sdk_env_key"

        const val debugLauncherV2Key = "debug_launcher_v2"
        const val debugSkipCheckNetworkKey = "debug_skip_check_network"
        const val debugHidePingDialogKey = "debug_hide_ping_dialog"
        const val rennotroKey = "key_ugc_rennotro"

        /** The launch switches: the debug ones kept in the app's preferences, the in-game flag in memory. */
        val settings: Settings get() = Settings

        /**
         * Reads the ping-dialog debug switch straight from the preferences on each call and
         * returns false when it was never stored.
         */
        fun isPingDialogHidden(): Boolean = SPUtils.getPreferences().getBoolean(debugHidePingDialogKey, false)

        /** The stored switch of the in-game tip shown while the stream runs badly. */
        const val keyBadPerformanceTip = "key_bad_performance_tip"

        /** Whether the game's web pages open with their animation (cloud config). */
        fun isWebViewAnimationEnabled(): Boolean = Box.getBoolean("enable_web_view_animation", false)

        /** Whether a dropped stream reconnects by itself before the user is asked (cloud config). */
        fun isSilentReconnectEnabled(): Boolean = Box.getBoolean("enable_silent_reconnect", true)

        /** Whether instant launch is on: the home page starts the game itself (the V2 launcher setting). */
        fun isEnabled(): Boolean = settings.isLauncherV2Enabled()
    }

    /**
     * Each preference switch is read anew on every call, so a change written to the preferences
     * shows on the next call without any refresh.
     */
    object Settings {
        /**
         * Held in memory only, so it is false after each process start until setInGame(true) is
         * called.
         */
        private var inGame = false

        /**
         * Backs the companion's isEnabled and is false unless debug_launcher_v2 is stored as true.
         */
        fun isLauncherV2Enabled(): Boolean = SPUtils.getPreferences().getBoolean(debugLauncherV2Key, false)

        /**
         * Like the other switches here, it defaults to false when the debug_skip_check_network
         * preference is absent.
         */
        fun isSkipCheckNetworkEnabled(): Boolean = SPUtils.getPreferences().getBoolean(debugSkipCheckNetworkKey, false)

        /** Whether wallet requests ask for the UGC (rennotro) balance too. */
        fun isRennotroEnabled(): Boolean = SPUtils.getPreferences().getBoolean(rennotroKey, false)

        fun isInGame(): Boolean = inGame

        fun setInGame(value: Boolean) {
            inGame = value
        }
    }
}
