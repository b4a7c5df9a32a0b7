/*
 * Loads the SDK init config and wires up login-related listeners. init first applies a config
 * cached in preferences, then requests a fresh one. A non-null server response is saved under the
 * same preference key and replaces the config, while a null response or a failure keeps whatever
 * config is already set. Every branch refreshes the age-gate flags from the current config and
 * then reports success, so the caller's callback never receives a failure here. Loading
 * InitManager also registers an activity listener that cancels a login in progress.
 */
package com.dalvivex.sdk.platform.module.init

import android.text.TextUtils

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ActivityManager
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitConfig
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvinor.framework.utils.ComboLog

object InitManager {
    @JvmField
    var init = false
    @JvmField
    var mInitCallback: InitCallback? = null

    /**
     * 是否避免登录cancel
     */
    @JvmField
    var avoidLoginCancel = false

    /**
     * 初始化
     */
    fun init(initCallback: InitCallback) {
        mInitCallback = initCallback
        //先尝试读取本地配置
        val localInitCacheJson = PreferenceTools
            .getString(ComboApplication.getContext(), "mdkos_init_config")
        if (!TextUtils.isEmpty(localInitCacheJson)) {
            // The isEmpty check treats null as empty, so the !! cannot throw here.
            val localInitCache = JSONHelper.fromJSON(localInitCacheJson!!, InitConfig::class.java)
            SdkConfig.getInstance().initConfig = localInitCache
        }
        // 再尝试去获取服务端配置
        ComboNetClient.default().requestWithUrlId("loadConfig").withRequestConfig {
            it.sortQueries(
                "game_key" to SdkConfig.getInstance().gameConfig.gameKey,
                "client" to "${SDKInfo.clientType}",
                "package_name" to SdkConfig.getInstance().packageName
            )
            it.header("X-Rpc-Language", SdkConfig.getInstance().lang)
            it.header("x-rpc-package_name", SdkConfig.getInstance().packageName)
        }.enqueue(object : ComboInitResponseCallback<InitConfig?>() {
            override fun onSuccess(data: InitConfig?) {
                // Null data is not cached and leaves the local or default config in place.
                if (data == null) {
                    setAgeGateInfo()
                    initCallback.onSuccess()
                    return
                }
                // 缓存起来下次就能直接读取了
                LogUtils.d("init config:$data")
                val json = JSONHelper.toJSONString(data)
                PreferenceTools.saveString(ComboApplication.getContext(), "mdkos_init_config", json)

                SdkConfig.getInstance().initConfig = data
                // Skipped when adReportInternal() returns null.
                ComboInternal.adReportInternal()?.refreshBlacklistConfig(
                    data.firebaseBlacklistDevicesSwitch,
                    data.firebaseBlacklistDevicesVersion
                )
                // Must follow the assignment above so the age-gate flags come from the new config.
                setAgeGateInfo()
                initCallback.onSuccess()
            }

            override fun onFailure(code: Int, throwable: Throwable) {
                // 使用默认的配置
                setAgeGateInfo()
                initCallback.onSuccess()
            }
        })
        DrmManager.init()
        // 获取UA消息 单独的回调
        ComboInternal.uaInternal()?.setDataReporter { agreed, protocolVersion ->
            val extMap = hashMapOf<String, Any>(
                "protocol" to protocolVersion
            )
            val type = MDKOSTracker.LoginEvent.loginLoginType
            val state =
                if (agreed) 8 else 9
            MDKOSTracker.trackUserProtocol(type, state, extMap)
            ComboLog.d("on UA data report: type: $type, stage: $state, extMap: $extMap")
        }
        // Set at the end of init whichever config branch runs; isInit reads this flag.
        init = true
    }

    private fun setAgeGateInfo() {
        // A null initConfig turns every age-gate flag off.
        SDKInfo.supportAgeGate = SdkConfig.getInstance().initConfig?.supportAgeGate() ?: false
        SDKInfo.supportEuAgeGate = SdkConfig.getInstance().initConfig?.supportEuAgeGate() ?: false
        SDKInfo.supportBrAgeGate = SdkConfig.getInstance().initConfig?.supportBrAgeGate() ?: false
    }

    /**
     * 是否已经初始化
     *
     * @return 返回是否已经初始化
     */
    fun isInit(): Boolean {
        return init
    }

    fun callOpenBindCallback() {
        // Null entries in notifyCallbacks are skipped.
        for (call in LoginManager.getInstance().notifyCallbacks) {
            call?.onOpenBind()
        }
    }

    @JvmField
    val listener = ActivityManager.OnActivityListener {
        // Cancels only when a login is running, the activity is not being rebuilt and no age-gate
        // dialog is showing, and then only if UIStack has nothing on top.
        if (LoginManager.getInstance()
                .logining && !LoginManager.getInstance().isActivityRebuilding
            && !LoginManager.getInstance().isShowAgeGateDialog
        ) {
            if (UIStack.peek() == null) {
                LoginManager.getInstance().loginCancel()
                FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
                // Clearing logining stops a second cancel on the next listener call.
                LoginManager.getInstance().logining = false
            }
        }
    }

    init {
        // Runs on first access of InitManager; it must stay below listener, since property
        // initializers and init blocks run in declaration order.
        ActivityManager.getInstance().setActivityEmptyListener(listener)
    }
}
