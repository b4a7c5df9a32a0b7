/*
 * Wraps the AppsFlyer SDK for oversea configs through one shared state object. initAppsFlyer reads
 * the dev key, then initializes the SDK inside the box-config callback and sets isAppsFlyerInited.
 * startAppsFlyer does nothing until that flag is set; it applies consent on every call but starts
 * the SDK only once, until stopAppsFlyer clears the start flags. Events logged before start
 * success are queued with install_time added, then flushed after the first-active event is sent.
 */
package com.landaren.combo.attribution.appsFlyer

import android.app.Application
import app.device2.JsonUtils
import app.device2.SpUtils
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.torvinor.framework.utils.InstallTimeUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.attribution.appsFlyer.combo.box.BoxConfigHandler
import com.landaren.combo.attribution.appsFlyer.combo.config.ComboConfigHandler
import com.landaren.combo.attribution.appsFlyer.constant.AppsFlyerConstant
import com.landaren.combo.attribution.appsFlyer.constant.InternalAppsFlyerEvent
import com.landaren.combo.attribution.appsFlyer.utils.AppsFlyerLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace

object AppsFlyerHandler {
    /**
     * Assigned only on the oversea path after the oversea check; withInstallTime checks
     * isInitialized because logEvent may run before or without init.
     */
    private lateinit var context: Application
    private var appsFlyerDevKey: String = ""
    /**
     * Defaults to true, is replaced by the stored status during init, and turns false once the
     * active event has been sent and saved.
     */
    var isFirstActive: Boolean = true
    /**
     * Set from outside; the value "dev" turns on SDK debug logging and a zero minimum time between
     * sessions.
     */
    var env: String = ""
    /**
     * Guards against a second start; cleared only by stopAppsFlyer.
     */
    private var isAppsFlyerStartInvoked: Boolean = false
    /**
     * Decides whether logEvent sends now or queues; set only by onAppsFlyerStartSuccess and
     * cleared by stopAppsFlyer.
     */
    private var isAppsFlyerStarted: Boolean = false
    private var isAppsFlyerInited: Boolean = false
    /**
     * Holds events logged before start success, in call order, until logCachedEvents sends and
     * clears them.
     */
    private var cachedEvents: MutableList<CachedEvent> = mutableListOf()

    /**
     * Init AppsFlyerHandler
     */
    fun initAppsFlyer(context: Application) {
        AppsFlyerLogUtil.i("initAppsFlyer", "begin")
        // Returning here leaves context unassigned and isAppsFlyerInited false, so startAppsFlyer
        // is a no-op and withInstallTime adds nothing.
        if (!ConfigCenter.currentConfig().isOversea) {
            AppsFlyerLogUtil.i("initAppsFlyer", "not_oversea")
            return
        }


        // Must be assigned before loadLocalActiveStatus, which reads shared preferences through
        // it.
        this.context = context
        //Load local cache active status to check if it's the first active event
        isFirstActive = loadLocalActiveStatus()

        AppsFlyerLogUtil.d("isFirstActive: $isFirstActive")
        val appsFlyerConfig = ComboConfigHandler.analyzeComboAppsFlyerConfig(context)
        // With no dev key the SDK is never initialized, so every later start call returns early.
        if (appsFlyerConfig == null) {
            return
        }
        appsFlyerDevKey = appsFlyerConfig
        AppsFlyerLogUtil.d("appsFlyerDevKey: ***")

        //init AppsFlyer
        BoxConfigHandler.analyzeComboBoxConfig {
            // Reports the init-start stage, tagged with whether this is the first active.
            val map = mapOf(
                "isFirst" to if (isFirstActive) AppsFlyerConstant.FIRST_ACTIVE_EVENT_REPORT else AppsFlyerConstant.NOT_FIRST_ACTIVE_EVENT_EVENT_REPORT
            )
            MDKTracker.trackAppsFlyerReport(
                stageType = AppsFlyerConstant.APPS_FLYER_INIT_START_STAGE,
                map = HashMap<String, Any>(map)
            )
            // The SDK is initialized only when the box-config callback runs, so the init flag
            // stays false until then.
            realInitAppsFlyer()
        }
    }

    /**
     * real init AppsFlyer
     */
    private fun realInitAppsFlyer() {
        if (env == "dev") {
            AppsFlyerLogUtil.d("realInitAppsFlyerInternal: dev")
            AppsFlyerLib.getInstance().setDebugLog(true)
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(0)
        }

        // Attribution results and failures are only logged; nothing here stores them or changes
        // state.
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
                conversionData?.forEach { (attributionKey, attributionValue) ->
                    AppsFlyerLogUtil.d(
                        "Conversion attribute: $attributionKey = $attributionValue"
                    )
                }
            }

            override fun onConversionDataFail(errorMessage: String?) {
                AppsFlyerLogUtil.e(
                    "AppsFlyer internal error onConversionData",
                    "apps_flyer_conversion_failed",
                    "Error code: $errorMessage"
                )
            }

            override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
                conversionData?.forEach { (attributionKey, attributionValue) ->
                    AppsFlyerLogUtil.d(
                        "onAppOpen_attribute: $attributionKey = $attributionValue"
                    )
                }
            }

            override fun onAttributionFailure(errorCode: String?) {
                AppsFlyerLogUtil.e(
                    "AppsFlyer internal error onAttributionFailure ",
                    "apps_flyer_conversion_failed",
                    "Error code: $errorCode"
                )
            }
        }
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionDataListener, context)
        // Set only after init returns; startAppsFlyer checks this flag first.
        isAppsFlyerInited = true
    }

    /**
     * on AppsFlyer start success
     */
    fun onAppsFlyerStartSuccess() {
        // Set before the active event is logged so that logEvent sends it directly instead of
        // queueing it.
        isAppsFlyerStarted = true
        if (isFirstActive) {
            logEvent(eventType = InternalAppsFlyerEvent.EVENT_ACTIVE.eventName)
            AppsFlyerLogUtil.i(
                "AppsFlyer active event sent",
                "apps_flyer_active_event_success"
            )
            //Save active status to local cache
            saveActiveStatusToLocalCache()
        }
        // Runs after the active event, so events queued before start are sent after it.
        logCachedEvents()
    }

    /**
     *  log cached events
     */
    private fun logCachedEvents() {
        cachedEvents.forEach {
            logAppsFlyerEvent(it.eventValues, it.eventType)
        }
        // Cleared only after every queued event has been passed to the SDK, so each event is sent
        // once.
        cachedEvents.clear()
    }

    /**
     * 保存是否为首次active事件到本地缓存
     */
    private fun saveActiveStatusToLocalCache() {
        // The in-memory flag is cleared first; the stored marker makes later launches load false.
        isFirstActive = false
        SpUtils.putString(
            context = context,
            spName = "apps_flyer_sp",
            key = "apps_flyer_active_key",
            value = "active"
        )
    }

    /**
     * Load local cache active status to judge if it is the first active event
     */
    private fun loadLocalActiveStatus(): Boolean {
        return try {
            val activeStatus =
                SpUtils.getString(context, "apps_flyer_sp", "apps_flyer_active_key")
            AppsFlyerLogUtil.d("load active status: $activeStatus")
            // Any non-empty stored value means the active event was already sent; null or empty
            // means first active.
            activeStatus.isNullOrEmpty()
        } catch (e: Exception) {
            AppsFlyerLogUtil.e(
                "Error in handling active event: ${e.message}",
                "apps_flyer_active_event_failed"
            )
            // A failed read is treated as first active, so the active event may be sent again.
            true
        }

    }

    /**
     * start AppsFlyer
     */
    fun startAppsFlyer(hasConsent: Boolean, allowPersonalization: Boolean) {
        // Without init, consent is not applied either.
        if (!isAppsFlyerInited) {
            return
        }
        // Consent is updated on every call, including calls made after the SDK has already
        // started.
        changeAppsFlyerConsentSettings(hasConsent, allowPersonalization)
        if (isAppsFlyerStartInvoked) {
            return
        }
        isAppsFlyerStartInvoked = true

        // The launch trace id is used as the AppsFlyer customer user id.
        AppsFlyerLib.getInstance().setCustomerUserId(LaunchTrace.launchTraceId)
        // Prefers the current activity and falls back to the application context.
        val contextWrapper = ComboApplication.getCurrentActivity() ?: context
        // A previously stopped SDK is resumed with stop(false) before start is called.
        if (AppsFlyerLib.getInstance().isStopped) {
            AppsFlyerLib.getInstance().stop(false, contextWrapper)
        }
        AppsFlyerLib.getInstance().start(
            contextWrapper,
            appsFlyerDevKey,
            object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    AppsFlyerLogUtil.i(
                        "AppsFlyer launch event sent successfully",
                        "apps_flyer_init_success"
                    )
                    val map = mapOf(
                        "isFirst" to if (isFirstActive) AppsFlyerConstant.FIRST_ACTIVE_EVENT_REPORT else AppsFlyerConstant.NOT_FIRST_ACTIVE_EVENT_EVENT_REPORT
                    )
                    MDKTracker.trackAppsFlyerReport(
                        stageType = AppsFlyerConstant.APPS_FLYER_INIT_SUCCESS_STAGE,
                        map = HashMap<String, Any>(map)
                    )
                    onAppsFlyerStartSuccess()
                }

                // On failure isAppsFlyerStarted stays false, so later events keep queueing;
                // isAppsFlyerStartInvoked stays true, so another start call returns early until
                // stopAppsFlyer.
                override fun onError(errorCode: Int, errorDesc: String) {
                    AppsFlyerLogUtil.e(
                        "Launch failed to be sent",
                        "apps_flyer_init_failed",
                        "Error code: $errorCode, Error description: $errorDesc"
                    )
                    MDKTracker.trackAppsFlyerReport(
                        stageType = AppsFlyerConstant.APPS_FLYER_INIT_FAILED_STAGE
                    )

                }
            })
    }

    /**
     * stop AppsFlyer
     */
    fun stopAppsFlyer() {
        // Stops the SDK only if it is running; resetting both flags lets the next startAppsFlyer
        // start it again and makes new events queue.
        if (!AppsFlyerLib.getInstance().isStopped()) {
            AppsFlyerLib.getInstance().stop(true, context)
        }
        isAppsFlyerStartInvoked = false
        isAppsFlyerStarted = false
    }

    /**
     *  change AppsFlyer Consent Settings
     */
    private fun changeAppsFlyerConsentSettings(hasConsent: Boolean, allowPersonalization: Boolean) {
        // For example, consent with personalization false sends (true, false, false, false);
        // without consent, only the first field is set (false) and the other three are null.
        if (hasConsent) {
            AppsFlyerLib.getInstance().setConsentData(
                AppsFlyerConsent(
                    true,
                    allowPersonalization,
                    allowPersonalization,
                    allowPersonalization
                )
            )
        } else {
            AppsFlyerLib.getInstance().setConsentData(
                AppsFlyerConsent(
                    false,
                    null,
                    null,
                    null
                )
            )
        }
    }

    fun logEvent(eventJson: String?) {
        // Only String values are kept, so {"event_name":"buy","price":3} becomes
        // {"event_name":"buy"}; unparsable JSON gives an empty map.
        val eventValues = JsonUtils.fromJsonMap<Any>(eventJson)
            ?.filter { it.value is String } ?: mapOf()
        // The event type comes from the event_name value, which also stays in the sent values.
        val eventType = eventValues["event_name"].toString()
        logEvent(eventValues, eventType)
    }

    /**
     * Swaps the argument order to match the main overload.
     */
    fun logEvent(eventName: String, map: Map<String, String>) {
        logEvent(map, eventName)
    }

    fun logEvent(eventValues: Map<String, Any?> = mapOf(), eventType: String) {
        //EventValues中增加通用字段install_time
        val valuesWithInstallTime = withInstallTime(eventValues)
        if (isAppsFlyerStarted) {
            logAppsFlyerEvent(valuesWithInstallTime, eventType)
            AppsFlyerLogUtil.d("logAppsFlyerEvent: $eventType eventValues: $valuesWithInstallTime")
        } else {
            cacheEvent(valuesWithInstallTime, eventType)
        }
    }

    /**
     * add install_time to map
     */
    private fun withInstallTime(eventValues: Map<String, Any?>): Map<String, Any?> {
        // Adds the key only when it is absent and context is set, so an existing install_time
        // value is kept; if no install time is found, the map is returned unchanged.
        return if (!eventValues.containsKey(INSTALL_TIME) && ::context.isInitialized) {
            //Add install_time to eventValues
            val installTime = InstallTimeUtils.getInstallTimeString(context)
                ?: return eventValues
            eventValues + (INSTALL_TIME to installTime)
        } else {
            eventValues
        }
    }

    /**
     * Queued events keep the values they had at call time, including install_time.
     */
    private fun cacheEvent(eventValues: Map<String, Any?>, eventType: String) {
        cachedEvents.add(CachedEvent(eventValues, eventType))
    }

    /**
     * SDK results are only logged; a failed event is neither retried nor queued again.
     */
    private fun logAppsFlyerEvent(eventValues: Map<String, Any?>, eventType: String) {
        AppsFlyerLib.getInstance().logEvent(context, eventType, eventValues,
            object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    AppsFlyerLogUtil.d("Event sent successfully")
                }

                override fun onError(errorCode: Int, errorDesc: String) {
                    AppsFlyerLogUtil.d("Event failed to be sent:\nError code: $errorCode\nError description: $errorDesc")
                }
            })
    }

    /**
     * A queued event: the values already merged with install_time, plus its event name.
     */
    data class CachedEvent(val eventValues: Map<String, Any?>, val eventType: String)
    /**
     * Key under which withInstallTime adds the install time string.
     */
    const val INSTALL_TIME = "install_time"
}
