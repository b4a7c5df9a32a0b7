/*
 * Bridges game-side analytics calls to Firebase Analytics: Dispatcher routes named calls with
 * string parameters to the annotated entry points, which turn JSON into Bundles and pass them to
 * one shared FirebaseAnalytics instance. initAnalysis must run first, because every Firebase call
 * goes through the nullable mAnalytics and is skipped while it is null. Collection starts
 * disabled, onLogin and onLogout switch it, and setCollectionEnable only acts between them.
 * Default event parameters always pass through withInstallTime, so the install time is added once
 * the context is known.
 */
package com.landaren.combo.ad

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.WorkerThread
import com.torvinor.framework.utils.ComboLog
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

@ComboModule(dispatchPath = "ad", moduleName = "Ad-Analytics")
object AnalyticsReporter : IAdReport {
    /**
     * Set by initAnalysis; while null, withInstallTime returns its input unchanged.
     */
    private var appContext: Context? = null
    private var mAnalytics: FirebaseAnalytics? = null
    /**
     * Gates setCollectionEnable; only onLogin sets it and onLogout clears it.
     */
    private var isUserAlreadyLogin: Boolean = false  //用户是否已登录
    const val INSTALL_TIME = "install_time" // 客户端安装时间

    /**
     * Recurses into nested objects; a JSONArray, or JSONObject.NULL for an explicit null, is
     * stored through toString, so {"a":null} becomes the string "null".
     */
    private fun jsonToBundle(json: JSONObject?): Bundle {
        val bundle = Bundle()
        if (json == null) {
            return bundle
        }
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key) ?: continue
            if (value is JSONObject) {
                bundle.putBundle(key, jsonToBundle(value))
            } else if (value is Int) {
                bundle.putInt(key, value)
            } else if (value is Long) {
                bundle.putLong(key, value)
            } else if (value is Float) {
                bundle.putFloat(key, value)
            } else if (value is Double) {
                bundle.putDouble(key, value)
            } else if (value is Boolean) {
                bundle.putBoolean(key, value)
            } else if (value is String) {
                bundle.putString(key, value)
            } else {
                bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    /**
     * Same walk as jsonToBundle, but an Int is widened to Long: {"level":3} gives putLong("level",
     * 3L) here, while jsonToBundle stores putInt("level", 3).
     */
    private fun jsonToValueBundle(json: JSONObject?): Bundle {
        val bundle = Bundle()
        if (json == null) {
            return bundle
        }
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key) ?: continue
            if (value is JSONObject) {
                bundle.putBundle(key, jsonToValueBundle(value))
            } else if (value is Int) {
                bundle.putLong(key, value.toLong())
            } else if (value is Long) {
                bundle.putLong(key, value)
            } else if (value is Float) {
                bundle.putFloat(key, value)
            } else if (value is Double) {
                bundle.putDouble(key, value)
            } else if (value is Boolean) {
                bundle.putBoolean(key, value)
            } else if (value is String) {
                bundle.putString(key, value)
            } else {
                bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    /**
     * 把client install time塞到 default parameters里
     *
     */
    private fun withInstallTime(bundle: Bundle?): Bundle? {
        val context = appContext ?: return bundle
        val t = com.torvinor.framework.utils.InstallTimeUtils.getInstallTime(context)
        // A non-positive install time counts as unknown and is not added.
        if (t <= 0L) return bundle
        // Once the context and time are valid, a null input still yields a new Bundle holding only
        // install_time.
        val b = bundle ?: Bundle()
        // 仅当调用方没显式指定时填入，避免覆盖业务侧传值
        if (!b.containsKey(INSTALL_TIME)) b.putLong(INSTALL_TIME, t)
        return b
    }

    override fun checkAndShowConsentBanner(level: String, callback: IInvokeCallback) =
        com.landaren.combo.ad.consent.ConsentManager.checkAndShowConsentBanner(level, callback)

    /**
     * 设置app级别的默认的参数,每次打点事件时如果不传,则默认带上该参数
     *
     * @param params json格式的参数
     */
    @ComboInvoke(funcName = "set_default_event_parameters")
    fun configDefaultParams(params: String?) {
        // Null or empty input still reaches setDefaultEventParameters, which adds install_time, so
        // the defaults shrink to that single key.
        if (params.isNullOrEmpty()) {
            setDefaultEventParameters(null)
            return
        }

        try {
            // withInstallTime runs here and again inside setDefaultEventParameters; the second run
            // adds nothing because the key is already there.
            val bundle = jsonToBundle(JSONObject(params))
            setDefaultEventParameters(withInstallTime(bundle))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 配置用户信息
     *
     * @param userId
     */
    @ComboInvoke(funcName = "set_user_id")
    fun configUserId(userId: String?) {
        if (userId == null) return
        setUserId(userId)
    }

    /**
     * 是否打开统计数据收集
     *
     * @param isOpen 0关闭，1为开启
     */
    @ComboInvoke(funcName = "set_analytics_collection_enabled")
    fun enableAnalytics(isOpen: String?) {
        // Only the exact string "1" enables; null, "0" or "true" all disable, and the result is
        // dropped before login.
        setCollectionEnable("1" == isOpen)
    }

    /**
     * 配置用户属性信息
     *
     * @param key
     * @param value
     */
    @ComboInvoke(funcName = "set_user_property")
    fun configUserProps(@ComboParam key: String?, @ComboParam value: String?) {
        // Both key and value are required; if either is null, nothing is set.
        key ?: return
        value ?: return
        setUserProperty(key, value)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    @WorkerThread
    override fun getFirebaseAppInstanceId(timeoutSeconds: Long): String? {
        // Returns null before initAnalysis or while blacklisted.
        return mAnalytics?.let {
            if (AnalyticsBlacklistHelper.isInBlacklist()) {
                return null
            }
            // Blocks the calling thread; Tasks.await throws on the main thread or when the id is
            // not ready within timeoutSeconds.
            return Tasks.await(it.appInstanceId, timeoutSeconds, TimeUnit.SECONDS)
        }

    }

    override fun init(application: Application) {
        initAnalysis(application)
    }

    /**
     * 初始化数据统计上报SDK
     * @param context
     */
    @SuppressLint("MissingPermission")
    override fun initAnalysis(context: Context) {
        // Keeps the application context, which withInstallTime later reads.
        appContext = context.applicationContext
        // Starts with collection off, so nothing is collected before onLogin.
        mAnalytics = FirebaseAnalytics.getInstance(context).apply {
            // 登录前不开启收集, login 之后再刷新此开关
            setAnalyticsCollectionEnabled(false)
        }
        // 默认 parameter 也塞一份
        setDefaultEventParameters(withInstallTime(null))
    }

    override fun logEvent(key: String, bundle: Bundle?) {
        // The blacklist is checked on every event, not only when collection is switched.
        if (AnalyticsBlacklistHelper.isInBlacklist()) {
            return
        }
        mAnalytics?.logEvent(key, bundle)
    }

    override fun onGameReconnection() =
        com.landaren.combo.ad.consent.ConsentManager.onGameReconnection()

    override fun onLogin(uid: String?) {
        isUserAlreadyLogin = true
        // Re-enable collection after login unless the blacklist forbids it.
        mAnalytics?.setAnalyticsCollectionEnabled(AnalyticsBlacklistHelper.isReportEnable(true))
        com.landaren.combo.ad.consent.ConsentManager.onLogin(uid)
    }

    override fun onLogout() {
        isUserAlreadyLogin = false
        mAnalytics?.setAnalyticsCollectionEnabled(false)
        com.landaren.combo.ad.consent.ConsentManager.onLogout()
    }

    override fun refreshBlacklistConfig(refresh: Boolean, forceEnable: Int) =
        AnalyticsBlacklistHelper.init(refresh, forceEnable)

    override fun setCollectionEnable(enable: Boolean) {
        // Requests before login are dropped, not queued.
        if (!isUserAlreadyLogin) {
            ComboLog.d("FA setCollectionEnable: user not login, ignore")
            return
        }
        mAnalytics?.setAnalyticsCollectionEnabled(
            AnalyticsBlacklistHelper.isReportEnable(enable)
        )
    }

    override fun setDefaultEventParameters(parameters: Bundle?) {
        mAnalytics?.setDefaultEventParameters(withInstallTime(parameters))
    }

    override fun setUserId(id: String) {
        mAnalytics?.setUserId(id)
    }

    override fun setUserProperty(key: String, value: String) {
        mAnalytics?.setUserProperty(key, value)
    }

    @ComboInvoke(funcName = "track_event")
    fun trackEvent(@ComboParam event: String?, @ComboParam ext: JSONObject?) {
        // Dispatcher uses optString, which yields "" instead of null, so an event with an empty
        // name can get through.
        event ?: return
        logEvent(event, jsonToValueBundle(ext))
    }

    // 以下回调 Firebase 无需处理
    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameExit() {
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }


    @ComboDispatcher(dispatchPath = "ad", moduleName = "Ad-Analytics")
    object Dispatcher : IComboDispatcher {

        override fun invoke(functionName: String, param: String?, callBack: Int) {
            // A null or unparsable param becomes an empty JSONObject, so the optString lookups
            // below return "" rather than null.
            val paramHandler =
                kotlin.runCatching { JSONObject(param ?: "") }.getOrDefault(JSONObject())
            when (functionName) {
                "track_event" -> {
                    trackEvent(
                        paramHandler.optString("event"),
                        paramHandler.optJSONObject("ext")
                    )
                }
                "set_user_id" -> {
                    // Passes the raw param string, not a JSON field, and turns null into "", so
                    // configUserId's null check never stops it.
                    configUserId(param ?: "")
                }
                "set_user_property" -> {
                    configUserProps(
                        paramHandler.optString("name"),
                        paramHandler.optString("property")
                    )
                }
                "set_default_event_parameters" -> {
                    // The raw string is parsed again as JSON inside configDefaultParams; "" clears
                    // the defaults down to install_time.
                    configDefaultParams(param ?: "")
                }
                "set_analytics_collection_enabled" -> {
                    enableAnalytics(param ?: "")
                }
                else -> {
                    // A negative callBack means no callback is expected, so an unknown name is
                    // then ignored silently; otherwise it reports code -10.
                    if (callBack >= 0) {
                        DefaultInvokeCallback(callBack, "", "").callback(
                            -10,
                            "no such method: $functionName found in combo."
                        )
                    }
                }
            }
        }

        /**
         * Every functionName gets the same -10 "no such method" JSON here; none of this module's
         * calls return a value through this path.
         */
        override fun invokeReturn(functionName: String, param: String?): String {
            kotlin.runCatching { JSONObject(param ?: "") }.getOrDefault(JSONObject())
            return """{"ret":"-10","msg":"no such method: $functionName found in ${Dispatcher::class.java.name}"}"""
        }
    }
}
