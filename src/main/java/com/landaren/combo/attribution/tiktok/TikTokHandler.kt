/*
 * Decides whether the TikTok Business SDK may run, starts it, and routes app events to it. prepare
 * checks region, process and static config, then asks TikTokBoxConfigHandler whether to enable.
 * initialize runs only once that result has arrived and updateConsent has granted consent, in
 * either order. identify, logEvent, logJson and logLogin all pass through submit: it drops events
 * when no user is logged in, sends them once the SDK has started, or queues them in cachedEvents
 * until init success flushes the queue. State, consent and the queue are changed inside coroutines
 * on a main-thread scope, and exceptions are logged rather than thrown.
 */
package com.landaren.combo.attribution.tiktok

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

import app.device2.SpUtils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.attribution.tiktok.combo.box.TikTokBoxConfigHandler
import com.landaren.combo.attribution.tiktok.combo.config.TikTokComboConfigHandler
import com.landaren.combo.attribution.tiktok.constant.InternalTikTokEvent
import com.landaren.combo.attribution.tiktok.utils.TikTokLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.tiktok.TikTokBusinessSdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

object TikTokHandler {
    const val TAG = "TikTokHandler"

    /**
     * NOT_CONFIGURED is the start; a box ENABLED result gives WAITING_FOR_CONSENT, and initialize
     * leads through INITIALIZING to STARTED or FAILED. logOut turns STARTED into LOGGED_OUT, and
     * logLogin turns it back. Nothing in this object moves out of DISABLED.
     */
    enum class State {
        NOT_CONFIGURED,
        DISABLED,
        WAITING_FOR_CONSENT,
        INITIALIZING,
        STARTED,
        LOGGED_OUT,
        FAILED
    }

    /**
     * Main.immediate runs the block in place when already on the main thread. SupervisorJob keeps
     * one failed launch from cancelling the others.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var context: Application? = null
    private var config: TikTokComboConfigHandler.Config? = null

    // Events queued until the SDK has started
    private val cachedEvents = ArrayDeque<CachedTikTokEvent>()
    internal var state = State.NOT_CONFIGURED
        private set
    private var consentGranted = false
    /**
     * Allows only one consent-triggered retry after a FAILED init.
     */
    private var retryAttempted = false
    /**
     * The value "dev" switches on debug logging and a 5-second flush interval. It has to be set
     * before initialize runs to take effect.
     */
    var env: String = ""

    fun prepare(application: Application) {
        onMain("prepare") {
            TikTokLogUtil.info("prepare")
            if (ConfigCenter.currentConfig().isOversea.not()) {
                disable("not_oversea")
                return@onMain
            }

            if (application.isMainProcess().not()) {
                disable("not_main_process")
                return@onMain
            }

            context = application
            val resolvedConfig = TikTokComboConfigHandler.read(application)
            if (resolvedConfig == null) {
                disable("static_disabled")
                return@onMain
            }
            config = resolvedConfig
            val isFirst = isFirstActive()
            // saveActive writes the marker only on init success, so isFirst stays true until the
            // SDK has started once. The callback may arrive on any thread, which is why it is
            // posted back through onMain.
            TikTokBoxConfigHandler.analyze(isFirst) { result ->
                onMain("box_config") {
                    when (result) {
                        TikTokBoxConfigHandler.Result.ENABLED -> {
                            state = State.WAITING_FOR_CONSENT
                            TikTokLogUtil.info("waiting_for_consent", mapOf("isFirst" to isFirst.flag()))
                            // Covers consent that was granted before the box result arrived.
                            if (consentGranted) initialize()
                        }

                        TikTokBoxConfigHandler.Result.BLACKLISTED -> {
                            disable("blacklisted")
                        }

                        TikTokBoxConfigHandler.Result.DISABLED -> {
                            disable("disabled")
                        }

                        TikTokBoxConfigHandler.Result.MISSING -> {
                            disable("box_config_load_local_failed")
                        }
                    }
                }
            }
        }
    }

    /**
     * Denial clears the queue and stops a running or initializing SDK. A grant starts init from
     * WAITING_FOR_CONSENT, or from FAILED if no retry has happened yet.
     */
    fun updateConsent(adGranted: Boolean) {
        onMain("update_consent") {
            ComboLog.i("${TAG}# TikTok# updateConsent adGranted:$adGranted")
            consentGranted = adGranted
            if (!adGranted) {
                cachedEvents.clear()
                // In other states, such as WAITING_FOR_CONSENT, the state stays as it is, so a
                // later grant can still initialize.
                if (state == State.STARTED || state == State.INITIALIZING) state = State.DISABLED
                TikTokLogUtil.info("consent_denied")
                return@onMain
            }
            if (state == State.WAITING_FOR_CONSENT || (state == State.FAILED && !retryAttempted)) initialize()
        }
    }

    private fun initialize() {
        ComboLog.i("${TAG}# initialize config is null:${config == null}, context is null:${context == null}, state:$state ")
        val app = context ?: return
        val resolvedConfig = config ?: return
        // Without context or config, prepare never reached the box step, so init is skipped.
        if (state == State.INITIALIZING || state == State.STARTED || consentGranted.not()) return
        // Marks the single retry, so updateConsent will not retry a second time.
        if (state == State.FAILED) retryAttempted = true
        state = State.INITIALIZING
        runCatching {
            ComboLog.i("${TAG}# initialize env:$env")
            val dev = env == "dev"
            TikTokBusinessSdk.initializeSdk(
                TikTokBusinessSdk.TTConfig(app, resolvedConfig.appSecret)
                    .setAppId(resolvedConfig.androidAppId)
                    .setTTAppId(resolvedConfig.appId)
                    .setLogLevel(if (dev) TikTokBusinessSdk.LogLevel.DEBUG else TikTokBusinessSdk.LogLevel.INFO)
                    .also {
                        if (dev) {
                            it.openDebugMode()
                            it.setFlushTimeInterval(5)
                        }
                    },
                object : TikTokBusinessSdk.TTInitCallback {
                    override fun success() {
                        onMain("init_success") {
                            // Ignores a late callback if the state has moved on, for example to
                            // DISABLED after consent was denied mid-init.
                            if (state != State.INITIALIZING) return@onMain
                            state = State.STARTED
                            saveActive()
                            TikTokLogUtil.info("tiktok_init_success")
                            // Flushes queued events in the order they were submitted.
                            while (cachedEvents.isNotEmpty()) send(cachedEvents.removeFirst())
                        }
                    }

                    override fun fail(code: Int, msg: String?) {
                        onMain("init_failed") {
                            if (state != State.INITIALIZING) return@onMain
                            state = State.FAILED
                            TikTokLogUtil.error("tiktok_init_failed", "code=$code ${msg.orEmpty()}")
                        }
                    }
                }
            )
        }.onFailure {
            // A synchronous throw from initializeSdk counts as a failed init, just as the fail
            // callback does.
            state = State.FAILED
            TikTokLogUtil.error("tiktok_init_failed", it.message)
        }
    }

    private fun isFirstActive(): Boolean {
        val app = context ?: return true
        // Returns true when the key is null or empty, when the read throws, or when no context is
        // set.
        return runCatching { SpUtils.getString(app, "tiktok_sdk_sp", "tiktok_active_key").isNullOrEmpty() }
            .onFailure { TikTokLogUtil.error("first_active_read_failed", it.message) }
            .getOrDefault(true)
    }

    private fun saveActive() {
        val app = context ?: return
        runCatching { SpUtils.putString(app, "tiktok_sdk_sp", "tiktok_active_key", "active") }
            .onFailure { TikTokLogUtil.error("first_active_save_failed", it.message) }
    }

    /**
     * Blank ids are ignored, so a missing openId in logLogin (passed as "") sends nothing.
     */
    fun identify(externalId: String) = safelyRun("identify") {
        if (externalId.isBlank()) return@safelyRun
        submit(CachedTikTokEvent(CachedTikTokEvent.Type.IDENTIFY, params = mapOf("externalId" to externalId)))
    }

    fun logEvent(eventName: String, params: Map<String, String> = emptyMap()) = safelyRun("log_event") {
        submit(CachedTikTokEvent(CachedTikTokEvent.Type.EVENT, eventName, params))
    }

    /**
     * Null or malformed JSON is logged and dropped. Only string values become params:
     * {"event_name":"buy","v":"9","n":2} gives logEvent("buy", {event_name:"buy", v:"9"}). A
     * missing event_name becomes "".
     */
    fun logJson(jsonString: String?) {
        val json = runCatching { JSONObject(jsonString.orEmpty()) }
            .onFailure { TikTokLogUtil.error("log_json_parse_failed", it.message) }
            .getOrNull() ?: return
        safelyRun("log_json") {
            val params = buildMap {
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (json.opt(key) is String) put(key, json.optString(key))
                }
            }
            logEvent(json.optString("event_name"), params)
        }
    }

    /**
     * Resumes STARTED from LOGGED_OUT before submitting, and submits identify ahead of the login
     * event.
     */
    fun logLogin(params: Map<String, String>) {
        onMain("log_login") {
            ComboLog.i("logLogin state:$state, openId:${SDKData.instance.userData?.openId}")
            if (state == State.LOGGED_OUT) state = State.STARTED
            identify(SDKData.instance.userData?.openId ?: "")
            submit(CachedTikTokEvent(CachedTikTokEvent.Type.LOGIN, params=params))
        }
    }

    /**
     * Clears the queue, and LOGGED_OUT makes submit drop events until the next logLogin. The SDK's
     * logout is called whatever the state is.
     */
    fun logOut() = mainScope.launch {
        safelyRun("logOut") {
            ComboLog.i("logOut state:$state")
            cachedEvents.clear()
            if (state == State.STARTED) state = State.LOGGED_OUT
            TikTokBusinessSdk.logout()
        }
    }

    /**
     * Events with no logged-in user are dropped in every state. Before start they are queued:
     * logEvent during INITIALIZING waits for success. DISABLED and LOGGED_OUT discard them.
     */
    private fun submit(event: CachedTikTokEvent) = onMain("submit") {
        val isLogin = SDKData.instance.userData != null
        ComboLog.i("${TAG}# submit state:$state, isLogin:$isLogin, event:${event.log()}")
        if (!isLogin) {
            ComboLog.w("${TAG}# submit failed!! reason is not login, event:${event.type.name}")
            return@onMain
        }
        when (state) {
            State.STARTED -> send(event)
            State.NOT_CONFIGURED,
            State.WAITING_FOR_CONSENT,
            State.INITIALIZING,
            State.FAILED -> cachedEvents.addLast(event)

            else -> Unit
        }
    }

    /**
     * Each event's failure is caught here, so one bad event does not stop the flush loop in
     * success.
     */
    private fun send(event: CachedTikTokEvent) = runCatching {
        ComboLog.i("${TAG}# send event:${event.log()}")
        when (event.type) {
            // getValue cannot miss, because identify always builds IDENTIFY events with
            // externalId.
            CachedTikTokEvent.Type.IDENTIFY -> TikTokBusinessSdk.identify(event.params.getValue("externalId"), null, null, null)
            CachedTikTokEvent.Type.LOGIN -> TikTokBusinessSdk.trackTTEvent(
                TikTokEventMapper.custom(InternalTikTokEvent.EVENT_LOGIN.eventName, event.params)
            )

            CachedTikTokEvent.Type.EVENT -> TikTokBusinessSdk.trackTTEvent(
                TikTokEventMapper.custom(event.eventName, event.params)
            )
        }
    }.onFailure { TikTokLogUtil.error("event_failed", it.message) }

    /**
     * Clearing the queue stops events that arrived before disabling from being sent later.
     */
    private fun disable(reason: String) {
        state = State.DISABLED
        cachedEvents.clear()
        TikTokLogUtil.info(reason)
    }

    private fun Application.isMainProcess(): Boolean = runCatching {
        // From API level 28 (P) Application.getProcessName is used; before that, the own pid is
        // looked up among the running processes. A null name or an exception yields false, and
        // prepare then disables.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName()
        else (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }
            ?.processName
        processName == packageName
    }.onFailure { TikTokLogUtil.error("main_process_check_failed", it.message) }.getOrDefault(false)

    /**
     * Every public entry point goes through here, so state is changed on the main thread.
     */
    private fun onMain(operation: String, action: () -> Unit) {
        mainScope.launch { safelyRun(operation, action) }
    }

    private fun safelyRun(operation: String, action: () -> Unit) {
        // Exceptions are logged with the operation name and never rethrown.
        runCatching { action() }.onFailure { TikTokLogUtil.error("${operation}_failed", it.message) }
    }

    private fun Boolean.flag() = if (this) "1" else "0"
}
