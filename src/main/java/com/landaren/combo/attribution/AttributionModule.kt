/*
 * Bridges the game SDK to several attribution back ends: the Aerial reporter reached through
 * AerialProxy, plus the AppsFlyer, Meta and TikTok handlers. init wires tracking hooks and waits
 * for the remote config, which sets the enable flag. The Aerial client is then built: domestically
 * once both the game-init callback and the config have arrived, in either order, after a delay;
 * overseas it is built straight away on each login and torn down on logout. Report methods fan one
 * event out to every handler and to reportAttributionInner, which adds shared identity fields. CPS
 * values set before init are cached and replayed once the client exists.
 */
package com.landaren.combo.attribution

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.appsflyer.AppsFlyerLib
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.InstallTimeUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.SDKParam
import com.landaren.aerial.core.api.AbstractParamProvider
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.InternalReportEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.combo.attribution.appsFlyer.AppsFlyerHandler
import com.landaren.combo.attribution.appsFlyer.AppsFlyerSilentPushReporter
import com.landaren.combo.attribution.appsFlyer.constant.InternalAppsFlyerEvent
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.attribution.meta.MetaAppEventsHandler
import com.landaren.combo.attribution.tiktok.TikTokHandler
import com.landaren.combo.attribution.tiktok.constant.InternalTikTokEvent
import com.landaren.combo.attribution.util.AerialProxy
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAttributionModuleInternal
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.sdk.branomex.DeviceFingerprintListener
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@ComboModule(dispatchPath = "attribution", moduleName = "attribution")
object AttributionModule : IAttributionModuleInternal {
    @JvmField
    var appId = ""
    @JvmField
    var appKey = ""
    @JvmField
    var appSecret = ""
    @JvmField
    var env = ""
    @JvmField
    var area: String = "cn"
    /**
     * Three-state switch: 0 until the prod config is ready, 1 when attribution is enabled, -1 when
     * disabled. Only a negative value blocks Aerial reports, so events sent before the config
     * arrives still go out.
     */
    @JvmField
    val enable = AtomicInteger(0)
    /**
     * Set only by onGameInitSuccess on domestic builds; the config callback reads it to decide
     * whether it may start Aerial itself.
     */
    @JvmField
    val isGameInit = AtomicBoolean(false)
    /**
     * Guards realInit against building the client twice; disableAerial clears it so a later login
     * can rebuild.
     */
    @JvmField
    val isInitAerial = AtomicBoolean(false)
    /**
     * Lets reportAttributionInner time only the first report it sends in the process.
     */
    @JvmField
    var isFirstReport = AtomicBoolean(true)
    /**
     * Keeps the device-fingerprint listener from being registered again when realInit runs again
     * after a logout.
     */
    private val isFingerprintListenerAdded = AtomicBoolean(false)
    const val FIREBASE_APP_INSTANCE_ID_KEY = "combo-firebase-instance-id"
    const val HO_YO_LINK_LAUNCH_URI = "launch_app_uri"

    const val ATTR_APP_ID = "aerial_app_id"

    const val EVENT_NAME = "event_name"
    const val EVENT_DETAIL = "event_detail"

    const val FUNC_REPORT_ATTRIBUTION = "report_event"
    const val FUNC_REGISTER_KIBANA_REPORTER = "register_kibana_reporter"
    const val FUNC_SET_CPS_INFO = "set_cps_info"
    const val INSTALL_TIME = "install_time"
    /**
     * Cached so realInit can push it to a client that did not exist yet when setCpsInfo ran.
     */
    @JvmField
    var cps = ""

    @JvmField
    var registerCps = ""

    @JvmField
    var onAttributionInit: (() -> Unit)? = null

    // region lifecycle
    private fun initAerial(context: Context) {
        // The main-looper handler makes realInit run on the main thread.
        val h = Handler(Looper.getMainLooper())
        // The delay comes from the OAID module when one exists; otherwise it falls back to 3000
        // ms, the unit postDelayed uses.
        val oaidExpireTime =
            ComboInternal.oaidInternal()?.getOaidExpireTime() ?: 3000L
        h.postDelayed(
            {
                realInit(context)
            },
            oaidExpireTime
        )
    }

    private fun installTimeParam(): Map<String, String> {
        // Returns an empty map when no install time is known, so callers can merge the result with
        // + without adding a blank entry.
        val installTimeString = InstallTimeUtils.getInstallTimeString(ComboApplication.getContext())
            ?: return emptyMap()
        return mapOf(INSTALL_TIME to installTimeString)
    }

    private fun prepareConfig(context: Context) {
        // 从 manifest meta-data 读取 aerial app id
        try {
            val appInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            // If the meta-data bundle is missing, the call throws and the catch only logs it; in
            // both that case and the empty case, appId keeps its earlier value.
            val appId = appInfo.metaData.getString(ATTR_APP_ID)
            if (appId.isNullOrEmpty()) {
                ComboLog.d("aerial app id is empty!")
                return
            }
            this.appId = appId
        } catch (e: Exception) {
            ComboLog.w(e.message, e)
        }
    }

    private fun realInit(context: Context) {
        // This check-and-set runs before any client is built, so a second call from onLogin or the
        // delayed post returns without doing anything.
        if (!isInitAerial.get()) {
            ComboInternal.performanceModule()?.onActionStart(
                "ATTR_INIT",
                "NET"
            )
            isInitAerial.set(true)
            // The providers below are passed to the config as objects, not fixed strings, so
            // getValue can return the current fingerprint, trace id and install time whenever it
            // is called.
            val deviceFingerprintParam = object : AbstractParamProvider() {
                override fun getKey(): String = "device_fp"

                override fun getValue(): String? {
                    return BranoMexProxy.getInstance()?.deviceFingerprint
                }
            }
            val launchTraceIdParam = object : AbstractParamProvider() {
                override fun getKey(): String = "launch_trace_id"

                override fun getValue(): String {
                    return LaunchTrace.launchTraceId
                }
            }
            val installTimeParam = object : AbstractParamProvider() {
                override fun getKey(): String = INSTALL_TIME

                override fun getValue(): String? {
                    return InstallTimeUtils.getInstallTimeString(context)
                }
            }
            val config = AerialConfig.Builder(context, mutableListOf(deviceFingerprintParam, launchTraceIdParam, installTimeParam), SDKParam(appId))
                .setLaunchTraceId(LaunchTrace.launchTraceId)
                .setArea(area)
                .setEnv(env)
                .setLogLevel(3)
                .registerListener(object : IAerialEventListener {
                    // Every event, whatever branch it takes, is also written to the H5 log
                    // together with the app id, environment and area.
                    override fun onReceiveEvent(event: AerialEvent, detail: String) {
                        when (event) {
                            // On success the sub-channel id is pushed, and cloud sub-channels also
                            // get the device fields that setDouyinAttributionParams supplies.
                            AerialEvent.SDK_INIT_SUCCESS -> {
                                ComboInternal.performanceModule()
                                    ?.onActionEnd("ATTR_INIT")
                                updateProviderValue(
                                    "channel_subid",
                                    SDKInfo.subChannelId().toString()
                                )
                                if (SDKInfo.isCloudSubChannel()) {
                                    setDouyinAttributionParams()
                                }
                            }
                            AerialEvent.SDK_INIT_FAILED -> {
                                ComboInternal.performanceModule()?.onActionEnd(
                                    "ATTR_INIT",
                                    "FAILURE"
                                )
                            }
                            // The first-ever init sends the activation event through the normal
                            // report path, so it is subject to the same enable check.
                            AerialEvent.SDK_INIT_FIRST_TIME -> {
                                // 上报激活
                                reportAttributionInner(
                                    InternalReportEvent.EVENT_ACTIVE.eventName,
                                    emptyMap()
                                )
                            }
                            else -> {
                            }
                        }
                        // h5 log 上报
                        H5LogProxy.recordEvent(
                            mapOf(
                                EVENT_NAME to event.name,
                                EVENT_DETAIL to detail,
                                ATTR_APP_ID to appId,
                                "environment" to env,
                                "is_aerial_event" to "1",
                                "area" to area,
                            )
                        )
                    }
                }).build()

            (AerialProxy.getAerial())?.init(config)
            // takeIf calls compareAndSet only when a fingerprint instance exists, so with no
            // instance the flag stays false and a later run can still register the listener.
            BranoMexProxy.getInstance()?.takeIf {
                isFingerprintListenerAdded.compareAndSet(false, true)
            }?.addListener(object : DeviceFingerprintListener {
                override fun onDeviceFingerprintChange(branoMex: String) {
                    AerialProxy.getAerial()
                        ?.updateProviderValue("device_fp", branoMex)
                }
            })
            // Replays CPS values that setCpsInfo stored before the client was created.
            if (cps.isNotEmpty()) {
                (AerialProxy.getAerial())?.updateProviderValue("cps", cps)
            }
            if (registerCps.isNotEmpty()) {
                (AerialProxy.getAerial())?.updateProviderValue("register_cps", registerCps)
            }
            // Runs right after init(config) is called, without waiting for SDK_INIT_SUCCESS.
            onAttributionInit?.invoke()
        }
    }

    /**
     * internal report event sync with attribution
     * @param eventName report event name
     * @param params report params
     * @param isDefaultEvent is it a default report event
     */
    private fun reportAttributionInner(
        eventName: String,
        params: Map<String, String> = emptyMap(),
        isDefaultEvent: Boolean = true
    ) {
        // A value of 0 (config not yet ready) still reports; only the disabled state -1 stops it
        // here.
        if (enable.get() < 0) return
        val isFirst = isFirstReport.get()
        if (isFirst) {
            isFirstReport.set(false)
            ComboInternal.performanceModule()
                ?.onActionStart("ATTR_FIRST_TIME", "LOCAL")
        }
        // Right-hand entries of Map + replace keys the caller already used. For example, params
        // {"uid":"u1","x":"2"} reported with isDefaultEvent=false ends up with uid set to the role
        // id, x kept, isdefaultevent "0", and install_time added when it is known.
        val map = params + mapOf(
            // 事件名称
            EVENT_NAME to eventName,
            // 事件类型
            "isdefaultevent" to if (isDefaultEvent) "1" else "0",
            // gamebiz
            "gamebiz" to SDKInfo.gameBiz(),
            // aid
            "aid" to (SDKData.instance.userData?.openId ?: ""),
            // uid
            "uid" to (SDKData.instance.gameData.roleId)
        ) + installTimeParam()
        (AerialProxy.getAerial())?.reportAttribution(map)
        // Uses the value captured before the report, because isFirstReport has already been
        // cleared by this point.
        if (isFirst) {
            ComboInternal.performanceModule()
                ?.onActionEnd("ATTR_FIRST_TIME")
        }
    }
    // endregion lifecycle

    override fun init(application: Application) {
        // The third-party handlers start even before the config says whether Aerial attribution is
        // enabled.
        AppsFlyerHandler.initAppsFlyer(application)
        TikTokHandler.prepare(application)
        MetaAppEventsHandler.initMeta(application)
        AerialProxy.getAerial()?.setH5LogReporter {
            H5LogProxy.recordEvent(it)
        }
        // Each tracker event carries its type inside the map. For {"type":"2","k":"v"} the type is
        // 2 and the tracker gets {"k":"v"}; a missing or non-numeric type becomes 0.
        AerialProxy.getAerial()?.trackAttribution { event, map ->
            val type = map?.get("type")?.toIntOrNull() ?: 0
            val newMap = map?.filter {
                it.key != "type"
            }
            when (event) {
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED -> {
                    // HashMap(it) gives the tracker its own mutable copy of the filtered entries.
                    MDKTracker.trackAttributionInit(type, event.stage, newMap?.let { HashMap(it) })
                }
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_START,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_SUCCESS,
                MDKTrackerEvent.STAGE_ATTRIBUTION_REPORT_FAILED -> {
                    MDKTracker.trackAttributionReport(type, event.stage, newMap?.let { HashMap(it) })
                }
                else -> {

                }
            }
        }

        prepareConfig(application)
        // Two paths can start Aerial on domestic builds: here, when the config arrives after game
        // init, and onGameInitSuccess, when game init arrives after the config. Whichever comes
        // second calls initAerial.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                if (config["enable_attribution"] == true) {
                    enable.set(1)
                    // enable后发现游戏初始化完成，开始初始化aerial sdk
                    // 国内版使用游戏初始化
                    if (isGameInit.get() && !ConfigCenter.currentConfig().isOversea) {
                        initAerial(application)
                    }
                } else {
                    // Disabling also calls disable on any Aerial client that already exists.
                    enable.set(-1)
                    AerialProxy.getAerial()?.disable()
                }
            }

            override fun whenFail(config: Map<String, Any>) {
            }
        })
    }

    /**
     * When uninstall reporting is turned off, nothing is sent to AppsFlyer, the log or Aerial.
     */
    override fun onFCMNewToken(token: String) {
        if (AppsFlyerSilentPushReporter.disableUninstallReport()) {
            return
        }
        AppsFlyerLogUtil.d("Appsflyer onFCMNewToken: $token")
        AppsFlyerLib.getInstance().updateServerUninstallToken(ComboApplication.getContext(), token)
        H5LogProxy.recordEvent(
            mapOf(
                "module" to "appsflyer_notify",
                "event" to "receive_new_token"
            )
        )
        // Goes through reportAttributionInner, so the token report is dropped when attribution is
        // disabled.
        reportSilentPushFull(
            mapOf(
                "push_token_receive_time" to System.currentTimeMillis().toString(),
                "push_token" to token
            )
        )
    }

    override fun onMetaAccountLogout() {
        if (ConfigCenter.currentConfig().isOversea) {
            MetaAppEventsHandler.stopMetaAppEvents()
        }
    }

    /**
     * Overseas logout stops every handler and resets isInitAerial, so the next onLogin rebuilds
     * the Aerial client.
     */
    override fun onLogout() {
        if (ConfigCenter.currentConfig().isOversea) {
            AppsFlyerHandler.stopAppsFlyer()
            MetaAppEventsHandler.stopMetaAppEvents()
            TikTokHandler.logOut()
            disableAerial()
        }
    }

    override fun onLogin() {
        if (ConfigCenter.currentConfig().isOversea) {
            // 如果外部没有设置这些值，则直接设置为false
            if (ComboInternal.adReportInternal() == null) {
                updateAttributionConsent(false, true)
                startMetaAppEvents(false, true)
            }
            // Overseas builds start Aerial right away here, with no OAID delay, but only after the
            // config has set enable to 1.
            if (enable.get() > 0) {
                realInit(ComboApplication.getContext())
            }
        }
    }

    override fun onGameInitSuccess() {
        if (ConfigCenter.currentConfig().isOversea) {
            // ignore
            return
        }
        // 标注,Attribution sdk的初始化时机为本函数内.
        isGameInit.set(true)
        // If the config has not arrived yet, enable is 0 and the config callback performs the init
        // later.
        if (enable.get() > 0) {
            initAerial(ComboApplication.getContext())
        }
    }

    override fun onGameInitStart() {
    }

    override fun onGameEnter(userId: String, zoneId: String) {
        // 上报登录角色
        reportAttributionInner(InternalReportEvent.EVENT_SERVER_ENTRY.eventName, emptyMap())
        AppsFlyerHandler.logEvent(emptyMap(), InternalAppsFlyerEvent.EVENT_SERVER_ENTRY.eventName)
        MetaAppEventsHandler.logEvent(InternalAppsFlyerEvent.EVENT_SERVER_ENTRY.eventName)
        // runCatching keeps an exception from the TikTok handler from escaping onGameEnter; the
        // Aerial, AppsFlyer and Meta calls above have already run.
        kotlin.runCatching {
            TikTokHandler.logEvent(
                InternalReportEvent.EVENT_SERVER_ENTRY.eventName,
                mapOf(
                    "uid" to userId,
                    "region" to zoneId,
                )
            )
        }
    }

    override fun onGameReconnection() {
    }

    override fun onGameExit() {
    }

    // region public functions
    override fun reportAttribution(
        reportEventName: String,
        eventParams: Map<String, String>
    ) {
        // Forwards the caller's own event name to every back end and marks the Aerial copy as
        // non-default with false.
        AppsFlyerHandler.logEvent(reportEventName, eventParams)
        MetaAppEventsHandler.logCustomEventName(reportEventName)
        TikTokHandler.logEvent(
            reportEventName,
            eventParams
        )
        reportAttributionInner(reportEventName, eventParams, false)
    }

    @Suppress("UNCHECKED_CAST")
    @ComboInvoke(funcName = FUNC_REPORT_ATTRIBUTION)
    fun reportAttributionInvoke(eventParams: String?) {
        // The three handlers get the raw JSON before the enable check, so disabling attribution
        // stops only the Aerial report.
        AppsFlyerHandler.logEvent(eventParams)
        MetaAppEventsHandler.logCustomEvent(eventParams)
        TikTokHandler.logJson(eventParams)
        if (enable.get() < 0) {
            return
        }
        var uid: String? = null
        // If the string is not valid JSON, uid stays null; optString gives an empty string when
        // uid is missing, and both cases fall back to the role id below.
        kotlin.runCatching {
            uid = eventParams?.let { JSONObject(it) }?.optString("uid")
        }
        // gamebiz, aid and install_time replace any values the caller sent. If eventParams is null
        // or cannot be turned into a map, an empty map is reported.
        val reportParams = GsonUtils.toMaps(eventParams)?.let {
            it["gamebiz"] = SDKInfo.gameBiz()
            it["aid"] = SDKData.instance.userData?.openId ?: ""
            InstallTimeUtils.getInstallTimeString(ComboApplication.getContext())?.apply {
                it[INSTALL_TIME] = this
            }
            if (uid.isNullOrEmpty()) {
                // 在不能获取到uid的时候用使用sdk的key
                it["uid"] = SDKData.instance.gameData.roleId
            } else {
                it["uid"] = uid.toString()
            }
            it
        }?.filter {
            it.value is String
        } ?: emptyMap()
        (AerialProxy.getAerial())?.reportAttribution(reportParams as Map<String, String>)
    }
    // endregion public functions

    // region attribution proxy
    override fun reportSilentPushFull(push: Map<String, String>) {
        reportAttributionInner("event_silent_push_full", push)
    }

    override fun reportLogin(loginInfo: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_LOGIN.eventName, loginInfo)
        AppsFlyerHandler.logEvent(
            mapOf("aid" to (SDKData.instance.userData?.openId ?: "")),
            InternalAppsFlyerEvent.EVENT_LOGIN.eventName
        )
        MetaAppEventsHandler.logEvent(InternalAppsFlyerEvent.EVENT_LOGIN.eventName)
        TikTokHandler.logLogin(loginInfo)
    }

    override fun reportOrder(orderInfo: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_CREATE_ORDER.eventName, orderInfo)
        AppsFlyerHandler.logEvent(emptyMap(), InternalAppsFlyerEvent.EVENT_CREATE_ORDER.eventName)
        MetaAppEventsHandler.logEvent(InternalAppsFlyerEvent.EVENT_CREATE_ORDER.eventName)
        TikTokHandler.logEvent(InternalTikTokEvent.EVENT_CREATE_ORDER.eventName)
    }

    override fun reportPay(orderInfo: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_PAY_SUCCESS.eventName, orderInfo)
        AppsFlyerHandler.logEvent(emptyMap(), InternalAppsFlyerEvent.EVENT_PAY_SUCCESS.eventName)
        MetaAppEventsHandler.logEvent(InternalAppsFlyerEvent.EVENT_PAY_SUCCESS.eventName)
        TikTokHandler.logEvent(InternalTikTokEvent.EVENT_PAY_SUCCESS.eventName)
    }

    override fun reportConsent(consent: Map<String, String>) {
        reportAttributionInner(InternalReportEvent.EVENT_FIREBASE_CONSENT.eventName, consent)
        AppsFlyerHandler.logEvent(consent, InternalAppsFlyerEvent.EVENT_FIREBASE_CONSENT.eventName)
        MetaAppEventsHandler.logEvent(InternalAppsFlyerEvent.EVENT_FIREBASE_CONSENT.eventName)
        TikTokHandler.logEvent(InternalReportEvent.EVENT_FIREBASE_CONSENT.eventName)
    }

    override fun updateProviderValue(key: String, value: String) {
        (AerialProxy.getAerial())?.updateProviderValue(key, value)
    }

    override fun updateProviderValueInWhiteList(key: String, value: String) {
        (AerialProxy.getAerial())?.updateProviderValueInWhiteList(key, value)
    }

    /**
     * Empty or null arguments are skipped, so a blank value never overwrites a stored CPS; each
     * stored value is also pushed to the client if one exists.
     */
    @ComboInvoke(funcName = FUNC_SET_CPS_INFO)
    override fun setCpsInfo(
        @ComboParam(paramName = "register_cps") registerCps: String?,
        @ComboParam cps: String?
    ) {
        registerCps?.takeIf { it.isNotEmpty() }?.apply {
            AttributionModule.registerCps = this
            (AerialProxy.getAerial())?.updateProviderValue(
                "register_cps",
                this
            )
        }
        cps?.takeIf { it.isNotEmpty() }?.apply {
            AttributionModule.cps = this
            (AerialProxy.getAerial())?.updateProviderValue(
                "cps",
                this
            )
        }
    }

    /**
     * Does nothing when no device info is available. Writes go through
     * ComboInternal.attributionInternal(), not through this object directly.
     */
    override fun setDouyinAttributionParams() {
        val deviceInfo = SDKInfo.zennoRioDeviceInfo
        if (deviceInfo != null) {
            ComboInternal.attributionInternal()?.apply {
                updateProviderValue(
                    "channel_subid",
                    SDKInfo.subChannelId().toString()
                )
                deviceInfo.res?.let {
                    updateProviderValueInWhiteList("resolution", it)
                }
                deviceInfo.did?.let {
                    updateProviderValueInWhiteList("deviceid", it)
                }
                deviceInfo.ua?.let {
                    updateProviderValueInWhiteList("ua", it)
                }
            }
            // The Douyin cloud Android client sends its Android id and OAID. Any other client is
            // reported as iOS, with those two fields cleared to empty strings and the IDFA sent
            // instead.
            if (SDKInfo.clientType == SDKInfo.CLIENT_DOUYIN_CLOUD_ANDROID) {
                ComboInternal.attributionInternal()?.apply {
                    updateProviderValueInWhiteList("os", "Android")
                    deviceInfo.androidId?.let {
                        updateProviderValueInWhiteList("androidid", it)
                    }
                    deviceInfo.oaid?.let {
                        updateProviderValueInWhiteList("oaid", it)
                    }
                }
            } else {
                ComboInternal.attributionInternal()?.apply {
                    updateProviderValueInWhiteList("os", "iOS")
                    updateProviderValueInWhiteList("androidid", "")
                    updateProviderValueInWhiteList("oaid", "")
                    deviceInfo.idfa?.let {
                        updateProviderValueInWhiteList("idfa_douyin", it)
                    }
                }
            }
        }
    }

    override fun setOnAttributionInit(callback: () -> Unit) {
        this.onAttributionInit = callback
    }

    override fun startAppsFlyer(skipUserAttr: Boolean, continueStop: Boolean) {
        AppsFlyerHandler.startAppsFlyer(skipUserAttr, continueStop)
    }

    override fun startMetaAppEvents(skipUserAttr: Boolean, continueStop: Boolean) {
        MetaAppEventsHandler.startMetaAppEvents(skipUserAttr, continueStop)
    }

    /**
     * Applies consent to AppsFlyer and TikTok only; Meta is started separately through
     * startMetaAppEvents.
     */
    override fun updateAttributionConsent(skipUserAttr: Boolean, continueStop: Boolean) {
        AppsFlyerHandler.startAppsFlyer(skipUserAttr, continueStop)
        TikTokHandler.updateConsent(continueStop)
    }

    /**
     * Lets the next realInit call build the client again.
     */
    private fun disableAerial() {
        (AerialProxy.getAerial())?.disable()
        isInitAerial.set(false)
    }

    override fun setLanguage(language: String) {
    }

    /**
     * Maps the numeric environment to a label: 1 or 3 gives sand, 4 or 5 gives prev, 6 or 7 gives
     * dev, and any other value, such as 2, gives prod. The area is also set from the current
     * config and the label is copied to the AppsFlyer and TikTok handlers.
     */
    override fun setEnvironment(env: Int) {
        when (env) {
            1, 3 -> this.env = "sand"
            4, 5 -> this.env = "prev"
            6, 7 -> this.env = "dev"
            else -> this.env = "prod"
        }

        area = if (ConfigCenter.currentConfig().isOversea) {
            "os"
        } else {
            "cn"
        }
        AppsFlyerHandler.env = this.env
        TikTokHandler.env = this.env
    }
    // endregion attribution proxy

    @ComboDispatcher(dispatchPath = "attribution", moduleName = "attribution")
    object Dispatcher : IComboDispatcher {
        /**
         * Invalid or null JSON becomes an empty object. With an empty object, optString returns
         * empty strings and setCpsInfo changes nothing.
         */
        override fun invoke(functionName: String, jsonParams: String?, callbackId: Int) {
            val json = try {
                JSONObject(jsonParams.orEmpty())
            } catch (e: Exception) {
                JSONObject()
            }
            when (functionName) {
                FUNC_REPORT_ATTRIBUTION -> {
                    reportAttributionInvoke(jsonParams.orEmpty())
                }
                FUNC_SET_CPS_INFO -> {
                    setCpsInfo(
                        json.optString("register_cps"),
                        json.optString("cps")
                    )
                }
                else -> {
                    // Unknown names get the -10 error only when the caller supplied a callback id
                    // of 0 or more.
                    if (callbackId >= 0) {
                        DefaultInvokeCallback(callbackId, "", "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * No function name is matched here, so every call returns the -10 no-such-method JSON
         * naming this dispatcher class.
         */
        override fun invokeReturn(functionName: String, jsonParams: String?): String {
            val json = try {
                JSONObject(jsonParams.orEmpty())
            } catch (e: Exception) {
                JSONObject()
            }

            return """{"ret":"-10","msg":"no such method: $functionName found in ${this@Dispatcher::class.java.name}"}"""
        }
    }
}
