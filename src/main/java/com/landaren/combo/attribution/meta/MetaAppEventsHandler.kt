/*
 * Gates Facebook App Events logging behind the region, a manifest flag, the MetaBoxConfigHandler
 * decision and the user's consent. initMeta checks the region, reads the manifest flag and hands
 * the decision to MetaBoxConfigHandler, whose onEnabled and onDisabled callbacks set the shared
 * flags. startMetaAppEvents needs that init first and caches consent until it has happened; once
 * started, it logs a one-time active event and flushes the queued events. Event entry points
 * validate the name and call dispatchEvent, which drops events after logout, queues up to 50
 * before start and logs directly afterwards. stopMetaAppEvents, run on logout, resets the start
 * state so that a later start can begin again.
 */
package com.landaren.combo.attribution.meta

import android.app.Application
import android.content.pm.PackageManager
import com.facebook.appevents.AppEventsLogger
import com.landaren.combo.attribution.appsFlyer.constant.InternalAppsFlyerEvent
import com.landaren.combo.attribution.meta.combo.box.MetaBoxConfigHandler
import com.landaren.combo.attribution.meta.constant.MetaConstant
import com.landaren.combo.attribution.meta.utils.MetaLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.device2.JsonUtils
import app.device2.SpUtils
import app.exception.AppConfig
import Shared.EmptyArgs

internal object MetaAppEventsHandler {
    private var runtimeDirector: RuntimeDirector? = null

    private const val EVENT_NAME = "event_name"
    /**
     * Set by initMeta only for oversea configs. While it is null, logMetaEvent and
     * logActiveEventIfFirstTime return without doing anything.
     */
    private var context: Application? = null
    /**
     * Becomes true only in the onEnabled callback. Until then, startMetaAppEvents stores its
     * arguments in pendingConsent instead of starting.
     */
    private var isMetaInited = false
    /**
     * Switches dispatchEvent from queueing to logging. It is set by a successful start and cleared
     * by stop.
     */
    private var isMetaStartInvoked = false
    /**
     * Set by stop and cleared by start. While it is true, dispatchEvent discards events instead of
     * caching them.
     */
    private var isLoggedOut = false
    /**
     * Holds the consent and ad-consent pair from a start call made before init. onEnabled replays
     * it once and then clears it.
     */
    private var pendingConsent: Pair<Boolean, Boolean>? = null
    /**
     * This flag starts out false, so events sent before initMeta runs pass the public checks and
     * are cached.
     */
    private var isMetaDisabled = false
    /**
     * The raw manifest value. When it is null, stopMetaAppEvents does nothing.
     */
    private var buildTimeEnable: Boolean? = null

    private val cachedEvents: MutableList<String> = mutableListOf()

    /**
     * Returns true when no active marker is stored under meta_sp/meta_active_key. A read error
     * returns false, so the active event is skipped rather than risking a duplicate.
     */
    private fun isFirstActive(application: Application): Boolean {
        val it = runtimeDirector
        if (it != null && it.isRedirect(9)) {
            return it.invocationDispatch(9, this,
                arrayOf<Any>(application)
            ) as Boolean
        }
        return try {
            val status = SpUtils.getString(
                application,
                "meta_sp",
                "meta_active_key"
            )
            status.isNullOrEmpty()
        } catch (e: Exception) {
            MetaLogUtil.e("Error in reading meta active status: ${e.message}", "meta_log_event_failed")
            false
        }
    }

    private fun logActiveEventIfFirstTime() {
        val it = runtimeDirector
        if (it != null && it.isRedirect(8)) {
            it.invocationDispatch(8, this,
                EmptyArgs.EMPTY
            )
            return
        }
        val application = context ?: return
        if (!isFirstActive(application)) {
            return
        }
        // The event is logged first, and the marker is written afterwards so that later starts
        // skip it.
        logMetaEvent(InternalAppsFlyerEvent.EVENT_ACTIVE.eventName)
        SpUtils.putString(
            application,
            "meta_sp",
            "meta_active_key",
            "active"
        )
    }

    private fun logCachedEvents() {
        val it = runtimeDirector
        if (it != null && it.isRedirect(10)) {
            it.invocationDispatch(10, this,
                EmptyArgs.EMPTY
            )
            return
        }
        if (cachedEvents.isEmpty()) {
            return
        }
        // The list is snapshotted and cleared before sending, so the cache is already empty while
        // events go out and each queued entry is logged once.
        val events = cachedEvents.toList()
        cachedEvents.clear()
        MetaLogUtil.i("Flush ${events.size} cached meta events")
        events.forEach { logMetaEvent(it) }
    }

    private fun logMetaEvent(eventName: String) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(7)) {
            it.invocationDispatch(7, this, arrayOf<Any>(eventName))
            return
        }
        val application = context ?: return
        // A new logger is created for every event, bound to the stored application.
        val logger = AppEventsLogger.newLogger(application)
        logger.logEvent(eventName)
        MetaLogUtil.i("Log meta event: $eventName")
    }

    private fun dispatchEvent(eventName: String) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(6)) {
            it.invocationDispatch(6, this, arrayOf<Any>(eventName))
            return
        }
        // runCatching is inline, so each return inside this block exits dispatchEvent itself.
        runCatching {
            if (isLoggedOut) {
                MetaLogUtil.i("Drop meta event after logout: $eventName")
                return
            }
            // 未启动前先缓存事件，最多缓存 50 条
            if (!isMetaStartInvoked) {
                // With 50 entries already queued, the 51st event is dropped with a warning, and
                // the earlier entries are kept.
                if (cachedEvents.size >= 50) {
                    MetaLogUtil.w("Meta event cache is full, drop: $eventName", "meta_log_event_failed")
                    return
                }
                cachedEvents.add(eventName)
                MetaLogUtil.i("Cache meta event: $eventName")
                return
            }
            logMetaEvent(eventName)
        }.onFailure {
            MetaLogUtil.e("Error in logEvent: $eventName", "meta_log_event_failed", it.message, -1)
        }
    }

    private fun readBuildTimeEnable(application: Application): Boolean? {
        val it = runtimeDirector
        if (it != null && it.isRedirect(11)) {
            return it.invocationDispatch(11, this,
                arrayOf<Any>(application)
            ) as Boolean?
        }
        try {
            val applicationInfo = application.packageManager.getApplicationInfo(
                application.packageName,
                PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            // If the key is missing, null is returned, and initMeta then marks Meta as disabled
            // and does not call the box handler.
            if (metaData == null || !metaData.containsKey("combo_meta_app_events_enable")) {
                MetaLogUtil.d("meta config is not configured, combo will not take over meta app events")
                return null
            }
            // Accepts either a string or a boolean value. A string is parsed with toBoolean, so
            // "TRUE" becomes true and "yes" becomes false. A boolean value yields null from
            // Bundle.getString, so the code falls back to getBoolean.
            val enable = metaData.getString("combo_meta_app_events_enable")?.toBoolean()
                ?: metaData.getBoolean("combo_meta_app_events_enable", false)
            MetaLogUtil.i("Load meta module config success: $enable", "meta_module_config_load_success")
            return enable
        } catch (e: Exception) {
            MetaLogUtil.e(
                "Unexpected error occurred while reading combo_meta_app_events_enable from AndroidManifest.xml",
                "meta_module_config_load_failed",
                e.message,
                -1
            )
            return null
        }
    }

    fun initMeta(context: Application) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(0)) {
            it.invocationDispatch(0, this,
                arrayOf<Any>(context)
            )
            return
        }
        runCatching {
            if (!ConfigCenter.currentConfig().isOversea) {
                MetaLogUtil.d("initMeta: not oversea")
                isMetaDisabled = true
                return
            }
            // The context is stored only past the region check, so for non-oversea configs it
            // stays null.
            this.context = context
            val enable = readBuildTimeEnable(context)
            if (enable == null) {
                isMetaDisabled = true
                return
            }
            // A false manifest value is still stored here and passed on. Only null stops the
            // setup.
            buildTimeEnable = enable
            // Automatic logging is switched off before MetaBoxConfigHandler decides, whatever
            // value enable holds.
            AppConfig.setAutoLogEnabled(false)
            MetaBoxConfigHandler.analyzeComboMetaConfig(
                buildTimeEnable = enable,
                isFirstActive = {
                    isFirstActive(context)
                },
                onEnabled = {
                    isMetaDisabled = false
                    isMetaInited = true
                    MetaLogUtil.i("Meta app events inited, waiting for consent", "meta_init_success")
                    pendingConsent?.let {
                        // pendingConsent is cleared before the replay; with isMetaInited already
                        // true, the call below will not cache the pair again.
                        pendingConsent = null
                        startMetaAppEvents(it.first, it.second)
                    }
                },
                onDisabled = {
                    isMetaDisabled = true
                    pendingConsent = null
                    cachedEvents.clear()
                    MetaLogUtil.i("Meta app events disabled, events will be dropped", "meta_box_config_load_success")
                }
            )
        }.onFailure {
            MetaLogUtil.e("Error in initMeta", "meta_init_failed", it.message, -1)
        }
    }

    fun logEvent(comboEventName: String) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(3)) {
            it.invocationDispatch(3, this, arrayOf<Any>(comboEventName))
            return
        }
        // Skips the JSON parsing in logCustomEvent and goes straight to the name checks.
        logCustomEventName(comboEventName)
    }

    fun logCustomEvent(msg: String?) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(4)) {
            it.invocationDispatch(4, this, arrayOf<Any?>(msg))
            return
        }
        if (isMetaDisabled) return
        // For input such as {"event_name":"purchase"}, eventName becomes "purchase". Malformed
        // JSON, or a missing or null field, yields null.
        val eventName = runCatching {
            JsonUtils.fromJsonMap<Any>(msg)?.get(EVENT_NAME)?.toString()
        }.getOrNull()
        if (eventName.isNullOrEmpty()) {
            MetaLogUtil.w("Skip meta custom event: $EVENT_NAME is missing in $msg", "meta_event_name_illegal")
            return
        }
        logCustomEventName(eventName)
    }

    fun logCustomEventName(eventName: String?) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(5)) {
            it.invocationDispatch(5, this,
                arrayOf<Any?>(eventName)
            )
            return
        }
        if (isMetaDisabled) return
        if (eventName.isNullOrEmpty()) return
        // Names that fail MetaConstant.isEventNameLegal are warned about and dropped, never
        // cached.
        if (!MetaConstant.isEventNameLegal(eventName)) {
            MetaLogUtil.w(
                "Skip meta event '$eventName': illegal name. Must match ^[0-9a-zA-Z_]+[0-9a-zA-Z _-]*$ and be under 40 chars.",
                "meta_event_name_illegal"
            )
            return
        }
        dispatchEvent(eventName)
    }

    fun startMetaAppEvents(consent: Boolean, isConsentForAd: Boolean) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(1)) {
            it.invocationDispatch(1, this,
                arrayOf<Any>(consent, isConsentForAd)
            )
            return
        }
        runCatching {
            if (!isMetaInited) {
                // A later call made before init overwrites any earlier pair.
                pendingConsent = consent to isConsentForAd
                MetaLogUtil.d("startMetaAppEvents: not inited yet, consent cached")
                return
            }
            // Only consent true with isConsentForAd false stops here. Consent false, or both true,
            // carry on to the later checks.
            if (consent && !isConsentForAd) {
                MetaLogUtil.i("Meta app events keeps disabled: ad not granted", "meta_activate_failed")
                return
            }
            // Repeated start calls after a successful start return here, so the cache is flushed
            // only once per start.
            if (isMetaStartInvoked) return
            if (context == null) return
            // Returning here leaves isMetaStartInvoked false, so a later call can try again once
            // the SDK has initialized.
            if (!AppConfig.isSdkInitialized()) {
                MetaLogUtil.e(
                    "Facebook sdk is not initialized, skip meta app events",
                    "meta_activate_failed",
                    "FacebookSdk.isInitialized() == false",
                    -1
                )
                return
            }
            // The flags are set before the flush, so events dispatched from now on bypass the
            // cache. The active event is then sent ahead of the queued events.
            isMetaStartInvoked = true
            isLoggedOut = false
            AppConfig.setAppEventsEnabled(true)
            MetaLogUtil.i("Meta app events started", "meta_activate_success")
            logActiveEventIfFirstTime()
            logCachedEvents()
        }.onFailure {
            MetaLogUtil.e("Error in startMetaAppEvents", "meta_activate_failed", it.message, -1)
        }
    }

    fun stopMetaAppEvents() {
        val it = runtimeDirector
        if (it != null && it.isRedirect(2)) {
            it.invocationDispatch(2, this,
                EmptyArgs.EMPTY
            )
            return
        }
        runCatching {
            // 仅当 manifest 中配置了 combo_meta_app_events_enable 时，才处理登出时的停止
            if (buildTimeEnable == null) return
            AppConfig.setAutoLogEnabled(false)
            AppConfig.setAppEventsEnabled(false)
            // isMetaInited is left untouched, so the next start call after a new login goes
            // through immediately instead of caching consent.
            isLoggedOut = true
            isMetaStartInvoked = false
            pendingConsent = null
            cachedEvents.clear()
            MetaLogUtil.i("Meta app events stopped on logout", "meta_activate_failed")
        }.onFailure {
            MetaLogUtil.e("Error in stopMetaAppEvents", error = it.message)
        }
    }
}
