/*
 * Fetches a webview preload configuration, stores it in preferences, and loads a webview named
 * preload_webview_name with a URL built from game, account and device state. load sends its
 * request at most once per process. A non-empty remote URL is saved; otherwise the last saved
 * values are read back. In both cases the webview is initialised and loaded when a URL is known.
 * notifyEnterGame and notifyBasePreloadFinished each set a flag, and the call that completes the
 * pair reloads the same webview once with enableApiPreLoad on. load reads env and bizKey, so
 * setEnv and setGameBiz must run before it.
 */
package com.landaRen.sdk.webview.module.preload

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.support.utils.LogUtils
import device.MacAddressUtil
import com.landaRen.sdk.webview.entity.ConfigApiEntity
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object PreloadManager {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * Parsed as an Int in load; an empty or non-numeric value makes load keep the current config's
     * URL.
     */
    private var env = ""
    private var bizKey = ""
    private var preloadEnabled: Boolean = false

    /**
     * Set before the request goes out and never reset, so a later load call does nothing, even
     * after a failure.
     */
    private var hasRequestBasePreload = false
    private var basePreloadFinished = false

    const val preLoadWebViewName = "preload_webview_name"
    /**
     * Only replaced by non-empty values, so a known URL survives an empty remote or saved one.
     */
    private var preloadUrl = ""

    private var hasEnterGame = false
    /**
     * Sent as the runtime_cache query value and ensures the API preload happens at most once.
     */
    private var enableApiPreLoad = false

    fun setGameBiz(bizKey: String) {
        //redirect
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1,
                this,
                arrayOf(bizKey))
            return
        }
        this.bizKey = bizKey
    }

    fun setEnv(env: String) {
        //redirect
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0,
                this,
                arrayOf(env))
            return
        }
        this.env = env

    }

    fun load(activity: Activity) {
        //redirect
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3,
                this,
                arrayOf(activity))
            return
        }
        if (hasRequestBasePreload) {
            return
        }
        hasRequestBasePreload = true
        // A trailing "?" is removed so the query parameters added below are not appended after a
        // stray separator.
        var baseRequest = ConfigCenter.currentConfig().url("swConfig").removeSuffix("?")
        try {
            // With the default empty env, toInt throws and the catch keeps the URL from the
            // current config.
            val envUrl = ConfigCenter.loadConfig(env.toInt(), bizKey).url("swConfig").removeSuffix("?")
            baseRequest = envUrl
        } catch (e: Exception) {
        }
        ComboNetClient.default()
            .requestUrl(baseRequest)
            .withRequestConfig {
                it.queries(
                    "biz" to bizKey,
                    "client" to SDKInfo.clientType.toString())
            }
            .enqueue(object : ComboResponseCallback<ConfigApiEntity>() {
                override fun onFailure(code: Int, t: Throwable) {
                    //如果失败 则根据旧值是否可用来决定是否初始化webview
                    //redirect
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector?.invocationDispatch(1,
                            this,
                            arrayOf(code, t))
                        return
                    }
                    LogUtils.d("PreloadManager:onFailure")
                    // Restores saved values, if any; the webview is then loaded whenever a URL is
                    // known, whatever preloadEnabled holds.
                    loadConfig(activity)
                    if (TextUtils.isEmpty(preloadUrl)) {
                        //不可用
                        return
                    }
                    // preloadEnabled does not gate this load; it only reaches the page as the
                    // unregister query value.
                    MiHoYoWebview.init(activity, preLoadWebViewName)
                    MiHoYoWebview.load(preLoadWebViewName, getPreloadUrl())
                }

                override fun onSuccess(entity: ConfigApiEntity?) {
                    //redirect
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0,
                            this,
                            arrayOf(entity))
                        return
                    }
                    LogUtils.d("PreloadManager:onSuccess")
                    val config = entity?.vals
                    // A null entity, null vals or an empty url all fall back to the saved
                    // configuration.
                    if (config == null || TextUtils.isEmpty(config.url)) {
                        //配置为空，读取旧配置
                        loadConfig(activity)
                    } else {
                        //保存新的配置
                        setConfig(config.isEnable, config.url, activity)
                    }

                    if (TextUtils.isEmpty(preloadUrl)) {
                        //preload失效
                        return
                    }
                    // Same init-and-load step as the failure path, using whichever URL is now
                    // held.
                    MiHoYoWebview.init(activity, preLoadWebViewName)
                    MiHoYoWebview.load(preLoadWebViewName, getPreloadUrl())
                }
            })
    }


    private fun setConfig(enabled: Boolean, url: String, activity: Activity) {
        //redirect
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6,
                this,
                arrayOf(enabled, url, activity))
            return
        }
        // The enabled flag is stored even when the URL is not, so the two saved keys can come from
        // different responses.
        preloadEnabled = enabled
        PreferenceTools.saveBoolean(activity,
            "webview_config_enabled",
            preloadEnabled)

        if (!TextUtils.isEmpty(url)) {
            preloadUrl = url
        }
        PreferenceTools.saveString(activity, "webview_config_url", url)

    }

    private fun loadConfig(activity: Activity) {
        //redirect
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(7,
                this,
                arrayOf(activity))
            return
        }
        //读取旧配置
        if (PreferenceTools.contaisKey(activity, "webview_config_enabled")) {
            preloadEnabled =
                PreferenceTools.getBoolean(activity, "webview_config_enabled")
        }
        if (PreferenceTools.contaisKey(activity, "webview_config_url")) {
            val url = PreferenceTools.getString(activity, "webview_config_url")
            if (!TextUtils.isEmpty(url)) {
                preloadUrl = url!!
            }
        }
    }

    /**
     * 设置是否需要预加载API
     * 这里的预加载开启需要调用:
     * 1. PreloadManager#notifyEnterGame,来通知进入游戏
     * 2. PreloadManager#notifyBasePreloadFinished,通知首屏预加载
     * 两者确保被调用后，才能执行后续调用。
     *
     */
    fun notifyBasePreloadFinished() {
        //redirect
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2,
                this,
                EmptyArgs.EMPTY)
            return
        }
        basePreloadFinished = true
        // Example: notifyEnterGame runs first with basePreloadFinished false, so nothing loads.
        // This call then finds both flags true and reloads once with runtime_cache=true. If
        // preloadEnabled is false, neither call loads, and no later step re-checks.
        if (preloadEnabled && hasEnterGame && !enableApiPreLoad) {
            // Set before getPreloadUrl runs so the reloaded URL carries runtime_cache=true.
            enableApiPreLoad = true
            MiHoYoWebview.load(preLoadWebViewName, getPreloadUrl())
        }
    }

    fun notifyEnterGame() {
        //redirect
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4,
                this,
                EmptyArgs.EMPTY)
            return
        }
        hasEnterGame = true
        // Mirrors notifyBasePreloadFinished, so the load happens on whichever of the two calls
        // comes second.
        if (preloadEnabled && basePreloadFinished && !enableApiPreLoad) {
            enableApiPreLoad = true
            MiHoYoWebview.load(preLoadWebViewName, getPreloadUrl())
        }
    }

    fun getPreloadUrl(): String? {
        //redirect
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector?.invocationDispatch(5,
                this,
                EmptyArgs.EMPTY) as String?
        }
        // The template has eleven %s placeholders, filled in order by the eleven arguments below;
        // platform is fixed to android.
        val template =
            preloadUrl + "?game=%s&gameBiz=%s&lang=%s&bundle_id=%s&region=%s&level=%s&network=%s" + "&channel_id=%s" + "&uid=%s&platform=android&unregister=%s&runtime_cache=%s"
        val sdkInfo = SDKInfo
        val region = ComboInternal.accountChannelInternal().getServerId()
        val bundleId = ComboApplication.getContext().applicationInfo.packageName
        val level = ComboInternal.accountChannelInternal().getRoleLevel()
        val uid = ComboInternal.accountChannelInternal().getRoleId()
        val url = StringUtils.safeFormat(template,
            sdkInfo.game(),
            bizKey,
            sdkInfo.callerInfo.language,
            bundleId,
            region,
            level,
            MacAddressUtil.getNetworkType(TransferBridgeFactory.loadITransferBridge().currentActivity() ?: ComboApplication.getContext()),
            sdkInfo.channelId,
            uid,
            !preloadEnabled,
            enableApiPreLoad)
        // A null result from safeFormat is returned unchanged; only overseas configs with login
        // data can get the extra parameter.
        return if (url != null && ConfigCenter.currentConfig().isOversea) {
            val hasLoginData = ComboInternal.accountChannelInternal().getLoginData() != null
            if (hasLoginData) {
                try {
                    val uri = Uri.parse(url)
                    val lrsag = uri.getQueryParameter("lrsag")
                    if (lrsag == null) {
                        // Example: "...&runtime_cache=false" becomes
                        // "...&runtime_cache=false&lrsag=0"; an lrsag already present is left as
                        // it is.
                        uri.buildUpon().appendQueryParameter("lrsag", "0").build().toString().also {
                            LogUtils.d("PreloadManager: Added LRSAG=0 to preload URL for overseas package")
                        }
                    } else {
                        url
                    }
                } catch (e: Exception) {
                    // If parsing or rebuilding fails, the formatted URL is returned without lrsag.
                    LogUtils.e("PreloadManager: Failed to add LRSAG parameter", e)
                    url
                }
            } else {
                url
            }
        } else {
            url
        }
    }

}
