/*
 * Decides whether analytics reporting should run on this device by checking a device blacklist.
 * The blacklist config is read first from a private SharedPreferences cache. When no cached
 * version exists, it is read from string resources bundled in the app. init compares that local
 * copy with the version and switch it is given and, on any mismatch, fetches fresh config from the
 * server asynchronously and writes it to the cache, so new config only takes effect on later
 * reads. isReportEnable combines a caller default with isInBlacklist, which rejects devices at or
 * below a minimum API level or whose manufacturer and model match a listed entry. Each method
 * declared directly on the object first offers its call to m__m through isRedirect and
 * invocationDispatch.
 */
package com.landaren.combo.ad

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AnalyticsBlacklistHelper {
    /**
     * When set and isRedirect returns true for a method's index, that method hands its arguments
     * to invocationDispatch and returns that result instead of running its own body.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    const val SP_NAME = "analytics_blacklist_sp"
    const val SP_KEY_ENABLE = "enable_blacklist"
    const val SP_KEY_VERSION = "blacklist_version"
    const val SP_KEY_CONFIG = "blacklist_config"

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    const val TAG = "AnalyticsBlacklist"

    fun h5logReport(
        msg: String,
        ext: Map<String, String> = HashMap()
    ) {
        m__m?.takeIf { it.isRedirect(3) }?.let { it.invocationDispatch(3, this, arrayOf(msg, ext)); return }
        ComboLog.i("$TAG: $msg")

        val baseReport = HashMap(mapOf("module" to TAG, "msg" to msg))
        // ext entries are added after module and msg, so an ext key named "msg" or "module"
        // overrides those values.
        baseReport.putAll(ext)
        H5LogProxy.recordEvent(baseReport)
    }

    private fun openSP(): SharedPreferences? {
        m__m?.takeIf { it.isRedirect(9) }?.let { return it.invocationDispatch(9, this, arrayOf<Any>()) as SharedPreferences? }

        // Returns null before the application context is available, and every caller then treats
        // the cache as absent.
        val context = ComboApplication.getContext() ?: return null

        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    private fun getBlacklistConfigFromCache(): AnalyticsBlacklistConfig? {
        m__m?.takeIf { it.isRedirect(6) }?.let { return it.invocationDispatch(6, this, arrayOf<Any>()) as AnalyticsBlacklistConfig? }

        return try {
            val sp = openSP() ?: return null
            // The version key marks a saved server response; without it the cache counts as empty
            // and getLocalBlacklistConfig falls back to resources. A null version saved by
            // saveBlacklistConfigToCache removes this key, since SharedPreferences treats
            // putString with null as a removal.
            if (!sp.contains(SP_KEY_VERSION)) return null

            val enable = sp.getBoolean(SP_KEY_ENABLE, false)
            val version = sp.getString(SP_KEY_VERSION, null)
            // A missing config string is parsed as an empty JSON object rather than failing.
            val blackListJson = sp.getString(SP_KEY_CONFIG, null) ?: "{}"

            AnalyticsBlacklistConfig(
                blacklist = JSONHelper.fromJSON(blackListJson, AnalyticsBlacklist::class.java),
                version = version,
                enable = enable
            )
        } catch (e: Exception) {
            // Any read or parse failure is reported to the caller as no cache.
            null
        }
    }

    /**
     * &amp; is decoded last so that "&amp;lt;" becomes "&lt;" and not "<".
     */
    private fun handleStringFromXML(string: String?): String {
        m__m?.takeIf { it.isRedirect(10) }?.let { return it.invocationDispatch(10, this, arrayOf(string)) as String }
        // Unescape the XML entities left in the string resource
        return string?.replace("&quot;", "\"")
            ?.replace("&apos;", "'")
            ?.replace("&lt;", "<")
            ?.replace("&gt;", ">")
            ?.replace("&amp;", "&") ?: ""
    }

    private fun getBlacklistConfigFromRes(): AnalyticsBlacklistConfig? {
        m__m?.takeIf { it.isRedirect(5) }?.let { return it.invocationDispatch(5, this, arrayOf<Any>()) as AnalyticsBlacklistConfig? }

        return try {
            val context = ComboApplication.getContext() ?: return null
            // getIdentifier returns 0 when the resource is missing, and getString(0) then throws,
            // which lands in the catch below and yields null.
            val configId = context.resources.getIdentifier("firebase_device_blacklist", "string", context.packageName)
            val blackListString = handleStringFromXML(context.resources.getString(configId))
            val blackList = JSONHelper.fromJSON(blackListString, AnalyticsBlacklist::class.java)
            val versionId =
                context.resources.getIdentifier("firebase_device_blacklist_version", "string", context.packageName)
            val version = context.resources.getString(versionId)
            val enableId =
                context.resources.getIdentifier("firebase_device_blacklist_enable", "string", context.packageName)
            // Only the exact string "true" enables the list; any other value, including "True",
            // leaves it off.
            val enable = context.resources.getString(enableId) == "true"

            val result = AnalyticsBlacklistConfig(blackList, version, enable)
            ComboLog.i("getBlacklistConfigFromRes: $result")
            result
        } catch (e: Exception) {
            h5logReport("getBlacklistConfigFromRes error: ${e.message}")
            null
        }
    }

    private fun getLocalBlacklistConfig(): AnalyticsBlacklistConfig? {
        m__m?.takeIf { it.isRedirect(4) }?.let { return it.invocationDispatch(4, this, arrayOf<Any>()) as AnalyticsBlacklistConfig? }

        // A saved server copy always takes precedence over the bundled resources.
        return getBlacklistConfigFromCache() ?: getBlacklistConfigFromRes()
    }

    private fun saveBlacklistConfigToCache(response: AnalyticsBlacklistResponse) {
        m__m?.takeIf { it.isRedirect(7) }?.let { it.invocationDispatch(7, this, arrayOf(response)); return }

        val sp = openSP() ?: return
        // apply writes asynchronously; the blacklist is stored as the raw JSON string from the
        // server and parsed again on every read.
        sp.edit().putBoolean(SP_KEY_ENABLE, response.enable)
            .putString(SP_KEY_VERSION, response.version)
            .putString(SP_KEY_CONFIG, response.blacklist)
            .apply()
    }

    private fun updateBlacklistConfigFromServer() {
        m__m?.takeIf { it.isRedirect(8) }?.let { it.invocationDispatch(8, this, arrayOf<Any>()); return }

        ComboNetClient.default().requestWithUrlId("loadFirebaseBlackList")
            .withRequestConfig {
                it.sortQueries(
                    "game_key" to ConfigCenter.currentConfig().gameBiz,
                    "client" to SDKInfo.clientType.toString()
                )
            }
            .enqueue(object : ComboResponseCallback<AnalyticsBlacklistResponse>() {
                override fun onSuccess(response: AnalyticsBlacklistResponse?) {
                    // A successful call with no body leaves the cache untouched.
                    if (response == null) {
                        h5logReport("updateBlacklistConfigFromServer get null")
                        return
                    }
                    h5logReport("updateBlacklistConfigFromServer success: $response")
                    saveBlacklistConfigToCache(response)
                }

                override fun onFailure(code: Int, t: Throwable) {
                    h5logReport("updateBlacklistConfigFromServer error: $code ${t.message}")
                }
            })
    }

    fun init(defEnable: Boolean, serverVersion: Int) {
        m__m?.takeIf { it.isRedirect(0) }?.let { it.invocationDispatch(0, this, arrayOf(defEnable, serverVersion)); return }

        val localConfig = getLocalBlacklistConfig()

        // A refresh runs when there is no local config, when its version differs from
        // serverVersion compared as text (local "3" against server 4 gives "3" != "4"), or when
        // its switch differs from defEnable. The fetch is asynchronous, so calls made right after
        // init still see the old config.
        if ((localConfig == null) || (localConfig.version != serverVersion.toString()) || (localConfig.enable != defEnable)) {
            h5logReport(
                "local version: ${localConfig?.version} server version: $serverVersion, " +
                    "update blacklist config from server"
            )
            updateBlacklistConfigFromServer()
        }
    }

    fun isInBlacklist(): Boolean {
        m__m?.takeIf { it.isRedirect(2) }?.let { return it.invocationDispatch(2, this, arrayOf<Any>()) as Boolean }

        val blacklistConfig = getLocalBlacklistConfig()
        if (blacklistConfig == null) {
            h5logReport("isInBlacklist: config is null")
            return false
        }

        // A disabled list never blocks reporting, so the API and device checks below only apply
        // when enable is true.
        if (!blacklistConfig.enable) {
            ComboLog.i("isInBlacklist: blacklist is not enable")
            return false
        }

        val apiLevel = android.os.Build.VERSION.SDK_INT
        // With no minApi the floor is 0, so this check does not match on a real device; with
        // minApi 23, a device on API 23 or lower counts as blacklisted.
        val minApi = blacklistConfig.blacklist?.minApi?.toInt() ?: 0
        if (apiLevel <= minApi) {
            ComboLog.i("isInBlacklist: api level is too low")
            return true
        }

        val deviceName = android.os.Build.MANUFACTURER ?: return false
        val model = android.os.Build.MODEL ?: return false

        val deviceList = blacklistConfig.blacklist?.device ?: emptyList()

        for (device in deviceList) {
            if (deviceName.equals(device.firm, ignoreCase = true)) {
                // The manufacturer matches ignoring case, while models is one string searched for
                // the lowercase model as a substring. For example, model "Pixel 4" matches models
                // "pixel 4,pixel 5". The first hit returns true.
                device.models?.lowercase()?.let {
                    if (it.contains(model.lowercase())) {
                        ComboLog.i("isInBlacklist: $deviceName $model")
                        return true
                    }
                }
            }
        }

        return false
    }

    fun isReportEnable(defEnable: Boolean): Boolean {
        m__m?.takeIf { it.isRedirect(1) }?.let { return it.invocationDispatch(1, this, arrayOf(defEnable)) as Boolean }

        val isInBlacklist = isInBlacklist()

        // Reporting is enabled only when the caller allows it and the device is not blacklisted;
        // for example, defEnable true and not blacklisted gives true and logs event "enable".
        val result = defEnable && !isInBlacklist

        h5logReport(
            "defEnable: $defEnable, isInBlacklist: $isInBlacklist, isReportEnable: $result",
            hashMapOf("event" to if (result) "enable" else "disable")
        )

        return result
    }
}
