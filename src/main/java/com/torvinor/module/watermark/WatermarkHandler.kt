/*
 * Gates calls to WelteLorApi behind two flags: one set by onGameInit from the bundled
 * watermark_config.json and the current ConfigCenter environment, and one set by the caller
 * through callerSetConfig or callerSetEnable. onGameInit must run first, because it calls
 * WelteLorApi.init, and zennoRioSetActivity, dealRunMark and requestWatermarkWithSpecialRatio each
 * return early while its flag is off. For client type 8 the window comes from an activity that
 * zennoRioSetActivity stores weakly and gameActivityDestroy releases. Both request paths build the
 * same "u:uid,r:server" extra string and a JSON token from the account module's login data.
 */
package com.torvinor.module.watermark

import android.app.Activity
import android.graphics.Bitmap
import android.view.Window
import app.weltelor.RefreshCallback
import app.weltelor.WelteLorApi
import app.weltelor.ScreenSizeChangeHandle
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.common.AgeGateInterceptor
import com.landaren.combo.common.ReportInterceptor
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IWaterMarkModule
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import weltelor.view.WatermarkView
import watermark.WatermarkReporter
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Being a singleton, every field below is process-wide state shared by all callers, and no access
 * to it is synchronised.
 */
object WatermarkHandler {

    /**
     * Written only by onGameInit; it becomes true only after the config is read and the
     * environment maps to a WelteLorEnv.
     */
    private var innerWatermarkEnable = false
    /**
     * Written only by callerSetConfig and callerSetEnable, and it must be true alongside the inner
     * flag before any request is made.
     */
    private var callerWatermarkEnable = false
    /**
     * Stays true unless onGameInit reads a different value from the prod config, so coverWaterMark
     * binds windows even before init.
     */
    private var enableWebAndNotice = true
    /**
     * Zero means no special width was given; dealRunMark passes these values on to
     * requestWatermark as they are.
     */
    private var callerSpecialRatioWidth: Int = 0
    private var callerSpecialRatioHeight: Int = 0
    /**
     * A weak reference, so holding the cloud activity here does not keep it alive after the system
     * discards it.
     */
    private var zennoRioActivity: WeakReference<Activity>? = null
    /**
     * Several codes share a result: 9 and 0 both give PROD, and 2 and 11 both give PROD_OS. Any
     * unlisted code, such as 4, gives null, and onGameInit treats that as a failed init.
     */
    private fun convertComboIntToWatermarkEnv(env: Int): WelteLorEnv? {
        return when (env) {
            1 -> WelteLorEnv.SANDBOX
            9, 0 -> WelteLorEnv.PROD
            2 -> WelteLorEnv.PROD_OS
            3 -> WelteLorEnv.SANDBOX_OS
            7 -> WelteLorEnv.DEV_OS
            6 -> WelteLorEnv.DEV
            11 -> WelteLorEnv.PROD_OS
            else -> null
        }
    }

    /**
     * All three fields are reset first, so a null, empty or unparsable config leaves the caller
     * flag off and both sizes at 0.
     */
    fun callerSetConfig(config: String?) {
        callerWatermarkEnable = false
        callerSpecialRatioWidth = 0
        callerSpecialRatioHeight = 0
        if (config.isNullOrEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(config)
            // The match is exact and case-sensitive, so "TRUE" leaves the flag off. A missing
            // width or height goes through toIntSafely(0).
            callerWatermarkEnable = (jsonObject.optString("enable") == "true")
            callerSpecialRatioWidth = jsonObject.optString("width").toIntSafely(0)
            callerSpecialRatioHeight = jsonObject.optString("height").toIntSafely(0)
        } catch (e: JSONException) {
            ComboLog.d("callerSetConfig parse param error", e)
        }
    }

    /**
     * It also clears both sizes, so calling it after callerSetConfig discards any width and height
     * that were set there.
     */
    fun callerSetEnable(enable: String?) {
        callerWatermarkEnable = false
        callerSpecialRatioWidth = 0
        callerSpecialRatioHeight = 0
        if (enable.isNullOrEmpty()) {
            return
        }
        if ("true" == enable) {
            callerWatermarkEnable = true
        }
    }

    fun onGameInit() {
        try {
            // The flag is cleared before the asset is read, so a failed or skipped init leaves it
            // off even if an earlier call had turned it on.
            innerWatermarkEnable = false
            val jsonText =
                ComboApplication.getContext().assets.open("watermark_config.json").bufferedReader()
                    .use { it.readText() }
            JSONObject(jsonText).apply {
                val appId = optString("app_id")
                val enableEnvStr = optString("enable_envs")
                val enableEnvs = JSONHelper.fromJSON(enableEnvStr, ArrayList::class.java)
                // The list must contain the current env as a string, for example "1". Because
                // apply is inline, this return leaves onGameInit itself, and no performance action
                // is started.
                if (enableEnvs?.contains(ConfigCenter.currentConfig().env.toString()) != true) {
                    return
                }
                ComboInternal.performanceModule()?.onActionStart("WATER_MARK_INIT", "LOCAL")
                val env = convertComboIntToWatermarkEnv(ConfigCenter.currentConfig().env)
                if (env == null) {
                    ComboLog.w("error env config:" + ConfigCenter.currentConfig().env)
                    ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "FAILURE")
                    return
                }
                innerWatermarkEnable = true
                // A missing key defaults to true. A present key counts as true only when its
                // value's text is exactly "true", and a null value gives false.
                val enableWeb = ConfigCenter.prodConfig().config.let {
                    if (it.containsKey("watermark_enable_web_notice")) {
                        it["watermark_enable_web_notice"]?.toString().equals("true")
                    } else {
                        true
                    }
                }
                enableWebAndNotice = enableWeb
                WatermarkReporter.registerNetReportInterceptor(ReportInterceptor())
                WatermarkReporter.setComboToRecordCallback { params ->
                    H5LogProxy.recordEvent(params)
                }
                // The age-gate interceptor is added before init, and only for overseas configs.
                if (ConfigCenter.currentConfig().isOversea) {
                    WelteLorApi.addInterceptor(AgeGateInterceptor())
                }
                WelteLorApi.init(appId, env, optString("host"))
                // Client type 2 binds the SDK activity window here. Cloud game windows are bound
                // in zennoRioSetActivity instead.
                if (SDKInfo.clientType == SDKInfo.CLIENT_ANDROID) {
                    WelteLorApi.bindWindow(SDKConfig.instance.activity.window)
                }
                ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "DEFAULT")
            }
        } catch (e: Exception) {
            // Any exception, such as a missing asset or bad JSON, ends the performance action as
            // FAILURE and is only logged.
            ComboInternal.performanceModule()?.onActionEnd("WATER_MARK_INIT", "FAILURE")
            ComboLog.w("onGameInitSuccess parse config exception", e)
        }
    }

    fun gameActivityDestroy() {
        // Type 8 unbinds the stored activity's window. If that activity is gone or its window is
        // null, the method returns and the reference stays stored.
        if (SDKInfo.clientType == 8) {
            // 云游戏
            val activity = zennoRioActivity?.get() ?: return
            WelteLorApi.unbindWindow(activity.window ?: return)
            zennoRioActivity = null
        } else {
            // 非云游戏
            WelteLorApi.unbindWindow(SDKConfig.instance.activity.window)
        }
    }

    fun coverWaterMark(window: Window) {
        // Only enableWebAndNotice is checked here, not the inner or caller flag.
        if (enableWebAndNotice) {
            WelteLorApi.bindWindow(window)
        }
    }

    fun removeWaterMark(window: Window) {
        WelteLorApi.unbindWindow(window)
    }

    fun zennoRioSetActivity(activity: Activity) {
        // The stored activity is only kept when init succeeded, so this must be called after
        // onGameInit.
        if (!innerWatermarkEnable) {
            ComboLog.d("zennoRioSetActivity but watermark enable false")
            return
        }
        zennoRioActivity = WeakReference(activity)
        WelteLorApi.bindWindow(activity.window)
    }

    fun onGameEnter(userId: String, region: String) {
        ComboLog.v("onGameEnter: $userId $userId")
        // The handler passes the same userId and region on every screen size change, so each
        // resize runs dealRunMark again with the values from the latest onGameEnter call.
        WelteLorApi.applyConfig(object : ScreenSizeChangeHandle {
            override fun onChange(
                view: WatermarkView,
                window: Window,
                width: Int,
                height: Int
            ) {
                ComboLog.v("onChange: ${view.hashCode()} ${window.hashCode()} $width $height")
                dealRunMark(userId, region)
            }
        })
        dealRunMark(userId, region)
    }

    private fun dealRunMark(uid: String, serverId: String) {
        // enable() followed by disable() runs only when the caller flag is off; if only the inner
        // flag is off, nothing is called.
        if (!innerWatermarkEnable || !callerWatermarkEnable) {
            ComboLog.d("onGameEnter but watermark innerWatermarkEnable $innerWatermarkEnable or callerWatermarkEnable $callerWatermarkEnable")
            if (!callerWatermarkEnable) {
                WelteLorApi.enable()
                WelteLorApi.disable()
            }
            return
        }
        // For uid 123 and server cn01, this gives "u:123,r:cn01".
        val extra = "u:${uid},r:${serverId}"
        val loginData = MHYCombo.accountModule()?.getLoginData()
        val token = JSONObject().apply {
            // When there is no login data, both token fields are empty strings rather than being
            // left out.
            put("game_token", loginData?.channelToken ?: "")
            put("account_id", loginData?.openId ?: "")
        }.toString()
        val ctx =
            if (SDKInfo.clientType == 8) {
                // For cloud clients the stored activity is preferred, with the SDK activity as the
                // fallback once the weak reference is cleared.
                zennoRioActivity?.get() ?: SDKConfig.instance.activity
            } else {
                SDKConfig.instance.activity
            }
        WelteLorApi.startVerification(
            ctx,
            extra,
            token,
            WelteLorTokenType.GAME_TOKEN,
            object : RefreshCallback {
                override fun refreshFailed(msg: String, code: Int) {
                    ComboLog.d("refreshFailed $msg | $code")
                }

                override fun refreshSuccess(watermark: Bitmap) {
                    ComboLog.d("refreshSuccess")
                }
            }
        )
        // The caller's sizes are used here, which are 0 unless callerSetConfig supplied them, and
        // enterGame is set to true.
        WelteLorApi.requestWatermark(
            callerSpecialRatioWidth,
            callerSpecialRatioHeight,
            extra,
            token,
            WelteLorTokenType.GAME_TOKEN,
            enterGame = true,
            refreshCallback = object : RefreshCallback {
                override fun refreshFailed(msg: String, code: Int) {
                    ComboLog.d("enter game refresh SpecialRatio Failed $msg | $code")
                }

                override fun refreshSuccess(watermark: Bitmap) {
                    ComboLog.d("enter game refresh SpecialRatio Success")
                }
            }
        )
    }


    fun requestWatermarkWithSpecialRatio(
        specialWidth: Int,
        specialHeight: Int,
        isJustReturnEnd: Int,
        callback: IWaterMarkModule.WatermarkBitmapCallBack
    ) {
        // Either flag being off reports code -2 at once, before any WelteLorApi request.
        if (!innerWatermarkEnable || !callerWatermarkEnable) {
            ComboLog.d("requestWatermarkWithSpecialRatio but watermark innerWatermarkEnable $innerWatermarkEnable or callerWatermarkEnable $callerWatermarkEnable")
            if (!callerWatermarkEnable) {
                WelteLorApi.enable()
                WelteLorApi.disable()
            }
            callback.onFailed(
                -2,
                "innerWatermarkEnable $innerWatermarkEnable , callerWatermarkEnable $callerWatermarkEnable"
            )
            return
        }
        // uid and server come from SDKData's game data, not from onGameEnter, so they reflect
        // whatever that data holds at call time.
        val uid = SDKData.instance.gameData.roleId
        val serverId = SDKData.instance.gameData.serverId
        val extra = "u:${uid},r:${serverId}"
        val loginData = MHYCombo.accountModule()?.getLoginData()
        val token = JSONObject().apply {
            put("game_token", loginData?.channelToken ?: "")
            put("account_id", loginData?.openId ?: "")
        }.toString()
        WelteLorApi.requestWatermark(
            specialWidth,
            specialHeight,
            extra,
            token,
            WelteLorTokenType.GAME_TOKEN,
            isJustReturnEnd,
            refreshCallback = object : RefreshCallback {
                override fun refreshFailed(msg: String, code: Int) {
                    ComboLog.d("requestWatermarkWithSpecialRatio  Failed $msg | $code")
                    // The library reports (msg, code), and this forwards them to the caller's
                    // callback in (code, msg) order.
                    callback.onFailed(code, msg)
                }

                override fun refreshSuccess(watermark: Bitmap) {
                    ComboLog.d("requestWatermarkWithSpecialRatio SpecialRatio Success")
                    callback.onSuccess(watermark)
                }
            }
        )
    }
}
