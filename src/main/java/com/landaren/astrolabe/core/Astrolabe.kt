/*
 * Builds one process-wide APM instance from a set of plugins and config params, then wires up the
 * native layer, device and activity utilities, and the plugins themselves. The companion holds
 * identity fields (user, device, account IDs, region, channel, area). Each setter pushes its value
 * to every plugin's key data and to the native config. The FTC switch, the lrsag value and the
 * area decide whether ID reads return empty strings and whether device info is disabled. Changing
 * any of the three after init re-pushes all key data and the full native config. Astrolabe.init
 * must run first; until then key data updates are no-ops and the FTC switch is only cached in
 * memory.
 */
package com.landaren.astrolabe.core

import com.landaren.astrolabe.utils.native_.AstrolabeNativeWrapper as AstrolabeNative
import logging.Logger
import app.activity.ActivityTracker
import app.activity.BaseUtils
import app.activity.DeviceInfo2
import android.app.Application
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.ReportEventDispatch
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.core.startup.StartUpTrace
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.monitor.getAPMRuntimeInfo
import com.landaren.astrolabe.monitor.monitor.Monitor
import com.landaren.astrolabe.utils.native_.AstrolabeConfig

/**
 * Astrolabe APM SDK 的入口，由各 APM 插件组成。
 *
 * @param plugins 插件列表
 */
class Astrolabe private constructor(
    private val plugins: Set<BasePlugin<*>>,
    val params: ConfigParams,
    var mode: Mode
) {


    /**
     * Application Builder，用来配置 Astrolabe 的行为。
     */
    class Builder(val params: ConfigParams) {
        /**
         * Stays RELEASE unless mode() is called before build().
         */
        private var mode: Mode = Mode.RELEASE

        /**
         * Being a set, adding an equal plugin twice keeps one copy; mutableSetOf keeps insertion
         * order, which fixes the order plugins are set up in and the order getPlugin searches.
         */
        private val plugins = mutableSetOf<BasePlugin<*>>()

        fun mode(mode: Mode) {
            this.mode = mode
        }

        /**
         * 添加一个插件。
         */
        fun addPlugin(plugin: BasePlugin<*>) {
            plugins.add(plugin)
        }

        fun build(): Astrolabe {
            return Astrolabe(plugins, params, mode)
        }

    }

    /**
     * Native init gets the config that Params was filled with in utilsInit, so utilsInit has to
     * run first; one ReportEventDispatch is shared by all plugins.
     */
    private fun init(application: Application) {
        AstrolabeNative.getInstance().init(application, Params.getAstrolabeConfig())
        val reportEventDispatch = ReportEventDispatch(application)
        // For each plugin, setUp, config parsing, init and start run back to back, before the next
        // plugin is touched.
        plugins.forEach { plugin ->
            plugin.setUp(application, reportEventDispatch)
            plugin.parseInitACCConfigData(Any())
            plugin.init()
            plugin.start()
        }
        // The native side starts its plugins only after every Kotlin plugin has started.
        AstrolabeNative.getInstance().startPlugin()
        // Any exception here is swallowed so plugin startup still counts as done. Key data set
        // before the plugins existed is pushed again now that they are set up.
        runCatching {
            refreshKeyData()
            if (ActivityTracker.isMainProcess()) {
                StartUpTrace.traceStartUpAPM()
            }
        }
    }

    /**
     * Runs on the caller's thread before init. instance is already assigned, so isInit() is true
     * inside it.
     */
    private fun utilsInit(application: Application) {
        getAPMRuntimeInfo(application)
        DeviceInfo2.init(application)
        ActivityTracker.register(application)
        Params.init(application, params)
        // Goes through the private internalArea setter. If params.area is CN, it differs from the
        // default OS, so that setter also disables device info when needed and refreshes all data.
        internalArea = params.area
        // Same test as needBanDevice(), since internalArea now equals params.area; the FTC switch
        // is read from preferences here because isInit() is already true.
        DeviceInfo2.setDisabled(
            ftcSwitch == FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == FTC_LRSAG.U13 && params.area != AREA.CN
        )
        Logger.getInstance().setLogcatOpen(APMRuntimeInfo.INSTANCE.isLogcatOpen)
        // Both AREA values are non-empty, so with a normal config the Monitor is always
        // initialized.
        if (!TextUtils.isEmpty(internalArea.value)) {
            Monitor.instance.init(application, internalArea.value, params.areaSensitive)
        }
    }

    fun getAllPlugins(): List<BasePlugin<*>> = plugins.toList()

    /**
     * Returns the first plugin in insertion order that is an instance of clz, or null. The cast
     * holds because only such an instance passes the filter.
     */
    fun <T : BasePlugin<*>> getPlugin(clz: Class<T>): T? {
        return getAllPlugins().firstOrNull {
            clz.isInstance(it)
        } as T?
    }


    companion object {
        private val TAG = "Astrolabe"

        //---------------API-----------------------//
        var userDeviceId: String = ""
            get() = if (needBanId()) "" else field
            set(value) {
                // The setter stores and forwards the raw value; only reads and refreshKeyData
                // apply the ban.
                field = value
                setKeyData("UserDeviceId", value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setUserDeviceId(value))
            }
        var userId: String = ""
            get() = if (needBanId()) "" else field
            set(value) {
                field = value
                setKeyData("UserId", value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setUserId(value))
            }
        /**
         * Region and channel are never blanked by the FTC rules.
         */
        var region: String = ""
            set(value) {
                field = value
                setKeyData("Region", value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setRegion(value))
            }
        var channel: String = ""
            set(value) {
                field = value
                setKeyData("Channel", value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setChannel(value))
            }
        var accountId: String = ""
            get() = if (needBanId()) "" else field
            set(value) {
                field = value
                setKeyData("Aid", value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setAId(value))
            }

        var internalArea: AREA = AREA.OS
            private set(area) {
                // Compared before assigning. For example, going from OS to CN gives true and
                // triggers a refresh after init; setting CN again gives false.
                val needRefresh = internalArea != area
                field = area
                setKeyData("Area", area.value)
                Monitor.instance.setArea(area.value)
                AstrolabeNative.getInstance().setConfig(AstrolabeConfig().setArea(area.value))
                if (needRefresh && isInit()) {
                    DeviceInfo2.setDisabled(needBanDevice())
                    refreshAllData()
                }
            }
        val sdkVersion: String by lazy {
            try {
                "2.4.9"
            } catch (e: Throwable) {
                Log.e("BaseUtils", "Throwable:${e}")
                "UnKnow"
            }
        }

        /**
         * Defaults to U13, so until setLrsag(OTHER) is called the ban rules apply whenever the
         * switch is not CLOSE and the area is not CN.
         */
        private var lrsag: FTC_LRSAG = FTC_LRSAG.U13

        /**
         * The native layer is told on every call; the field update and refresh happen only when
         * the value actually changes.
         */
        fun setLrsag(ftcLrsag: FTC_LRSAG) {
            val needRefresh = lrsag != ftcLrsag
            AstrolabeNative.getInstance().setLrsag(ftcLrsag.value)
            if (needRefresh) {
                lrsag = ftcLrsag
                if (isInit()) {
                    DeviceInfo2.setDisabled(needBanDevice())
                    refreshAllData()
                }
            }
        }
        /**
         * -1 means never set; a switch set before init is cached here and written to preferences
         * by initFtcSwitchIfNeed.
         */
        private var ftcSwitchValue = -1;
        var ftcSwitch: FTC_SWITCH
            get() {
                // After init the persisted preference wins, with a missing value read as 0, i.e.
                // CLOSE. Before init the cached value is used. For example, 2 gives
                // BAN_ID_AND_DEVICE and -1 gives CLOSE.
                return if (isInit()) {
                    val ftcSwitchInt: Int? =
                        ActivityTracker.getAstrolabePreferences()?.getInt(
                            "apm_ftc_switch", 0
                        )
                    FTC_SWITCH.fromValue(ftcSwitchInt ?: 0)
                } else {
                    if (ftcSwitchValue >= 0) {
                        return FTC_SWITCH.fromValue(ftcSwitchValue)
                    } else {
                        return FTC_SWITCH.CLOSE;
                    }
                }
            }
            set(ftcswitch) {
                // Change detection compares against the in-memory cache, not the preference. The
                // native layer is told in either case.
                val needRefresh = ftcSwitchValue != ftcswitch.value
                AstrolabeNative.getInstance().setFtcSwitch(ftcswitch.value)
                if (needRefresh) {
                    ftcSwitchValue = ftcswitch.value;
                    // Persisted only after init; before init, only the cache holds the value.
                    if (isInit() && ftcSwitchValue >= 0) {
                        val prefs: SharedPreferences? =
                            ActivityTracker.getAstrolabePreferences()
                        if (prefs != null) {
                            prefs.edit()?.putInt("apm_ftc_switch", ftcSwitchValue)?.apply()
                        } else {
                            StringBuilder().append("ftcSwitch not save:").append(ftcSwitchValue)
                        }
                    }
                    if (isInit()) {
                        DeviceInfo2.setDisabled(needBanDevice())
                        refreshAllData()
                    }
                }
            }

        /**
         * Called before the instance exists, so a switch set early is already in preferences when
         * the getter starts reading them.
         */
        private fun initFtcSwitchIfNeed(application: Application) {
            if (ftcSwitchValue >= 0) {
                ActivityTracker.open(application).edit()
                    ?.putInt("apm_ftc_switch", ftcSwitchValue)?.apply()
            }
        }

        /**
         * Re-pushes plugin key data and then the full native config built from Params.
         */
        private fun refreshAllData() {
            refreshKeyData()
            refreshNativeConfig()
        }

        private fun refreshKeyData() {
            StringBuilder().append("refreshKeyData:").append(Astrolabe.userDeviceId)
            runCatching {
                Astrolabe.setKeyData("Channel", Astrolabe.channel)
                Astrolabe.setKeyData("Region", Astrolabe.region)
                // When banned, the three ID keys are sent as empty strings.
                if (needBanId()) {
                    Astrolabe.setKeyData("Aid", "")
                    Astrolabe.setKeyData("UserDeviceId", "")
                    Astrolabe.setKeyData("UserId", "")
                } else {
                    Astrolabe.setKeyData("Aid", Astrolabe.accountId)
                    Astrolabe.setKeyData("UserDeviceId", Astrolabe.userDeviceId)
                    Astrolabe.setKeyData("UserId", Astrolabe.userId)
                }
            }
        }

        private fun refreshNativeConfig() {
            runCatching {
                AstrolabeNative.getInstance()
                    .setConfig(Params.getAstrolabeConfig())
            }
        }

        /**
         * APM is null before init, so this does nothing then.
         */
        private fun setKeyData(key: String, value: String) {
            APM?.getAllPlugins()?.forEach {
                it.setKeyData(key, value)
            }
        }

        //---------------static-----------------------//

        @Volatile
        private var instance: Astrolabe? = null

        val APM
            get() = instance

        /**
         * Only the first call takes effect; later calls return with the existing instance
         * unchanged.
         */
        fun init(app: Application, builder: Builder) {
            if (instance != null) {
                return
            }
            initFtcSwitchIfNeed(app)
            instance = builder.build()
            instance!!.utilsInit(app)
            // utilsInit always runs on the calling thread, while plugin init runs on the main
            // thread, either directly or posted to the main looper.
            if (BaseUtils.isMainThread()) {
                instance!!.init(app)
            } else {
                Handler(Looper.getMainLooper())
                    .post { instance!!.init(app) }
            }
        }
        fun isInit() = instance != null

        fun needBanDevice(): Boolean {
            return ftcSwitch == FTC_SWITCH.BAN_ID_AND_DEVICE && lrsag == FTC_LRSAG.U13 && internalArea != AREA.CN
        }

        /**
         * needBanId() covers BAN_ID and BAN_ID_AND_DEVICE, while needBanDevice() covers only
         * BAN_ID_AND_DEVICE. Both also need U13 and a non-CN area. For example, BAN_ID with U13
         * and OS blanks IDs but keeps device info enabled.
         */
        fun needBanId(): Boolean {
            return ftcSwitch != FTC_SWITCH.CLOSE && lrsag == FTC_LRSAG.U13 && internalArea != AREA.CN
        }

        /** 设置上报区域，仅在区域敏感时生效
         *
         * @param area: AREA.CN -> CN  AREA.OS -> OS
         */
        fun setArea(area: AREA) {
            // When Params.App does not report area sensitivity, the call is ignored and the area
            // stays as set from ConfigParams.
            if (Params.App.isAreaSensitive()) {
                internalArea = area
            }
        }

    }

    enum class AREA(val value: String) {
        CN("cn"), OS("os")
    }

    /**
     * area seeds internalArea during init, and areaSensitive is passed to the Monitor.
     */
    class ConfigParams(
        val appId: String,
        val appSecret: String,
        val appVersion: String = "",
        val compileType: CompileType,
        val area: AREA,
        val symbolId: String = "",
        val accEnabled: Boolean = false,
        val useDeviceName: Boolean = false,
        val areaSensitive: Boolean = false,
        val isShenheReportSizeLimit: Boolean = false
    )

    enum class FTC_LRSAG(val value: Int) {
        OTHER(0), U13(1);

        companion object {
            /**
             * An unknown value falls back to U13; for example, 5 gives U13.
             */
            fun fromValue(value: Int): FTC_LRSAG = FTC_LRSAG.values().firstOrNull { it.value == value } ?: FTC_LRSAG.U13
        }

    }

    enum class FTC_SWITCH(val value: Int) {
        CLOSE(0), BAN_ID(1), BAN_ID_AND_DEVICE(2);
        companion object {
            /**
             * An unknown value falls back to CLOSE; for example, 7 gives CLOSE.
             */
            fun fromValue(value: Int): FTC_SWITCH= FTC_SWITCH.values().firstOrNull { it.value == value } ?: FTC_SWITCH.CLOSE
        }
    }

    enum class CompileType(val value: String) {
        DEBUG("debug"), RELEASE("release")
    }

    enum class Mode {
        DEBUG, RELEASE
    }

}
