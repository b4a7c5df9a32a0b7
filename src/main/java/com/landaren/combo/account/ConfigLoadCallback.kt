/*
 * Handles the init-config response. On success it stores the converted init data in SDKData and
 * passes the announcement, push-alias and widget settings to the internal modules. Every path
 * calls initSDKEnv, including a null response and a failure.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal

internal class ConfigLoadCallback : ComboResponseCallback<PlatformApiServer.InitEntity>() {

    override fun onSuccess(response: PlatformApiServer.InitEntity?) {
        response?.apply {
            // This must run before initSDKEnv, which reads SDKData.instance.initData, so that the
            // protocol and push switches use the freshly loaded values.
            SDKData.instance.initData = toInitData()
            initSDKEnv()
            ComboInternal.noticeInternal()?.setUrls(announceUrl)
            ComboInternal.noticeInternal()?.setPicSwitch(isEnableAnnouncePicPopup.toString())
            ComboInternal.pushInternal()?.setAliasType(pushAliasType.toString())
            ComboInternal.widgetModuleInternal()?.refreshInternal("ENV_LOAD")
        } ?: initSDKEnv()
    }

    override fun onFailure(code: Int, t: Throwable) {
        LogUtils.e("getConfig failed:$code msg:${t.message}")
        initSDKEnv()
    }

    fun initSDKEnv() {
        ComboInternal.uaInternal()?.setEnable(SDKData.instance.initData.protocol)
        ComboInternal.pushInternal()?.pushSwitchConfig(SDKData.instance.initData.jPushEnable)
    }
}
