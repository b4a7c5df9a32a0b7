/*
 * Handles the environment configuration response. A non-null entity is stored in SDKData and its
 * announcement and push settings are passed on. Every outcome calls initSDKEnv, which passes the
 * stored protocol value to setEnable.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal

internal class EnvConfigCallback : ComboResponseCallback<PlatformApiServer.InitEntity>() {

    override fun onSuccess(init: PlatformApiServer.InitEntity?) {
        if (init == null) {
            initSDKEnv()
            return
        }
        // Stored before initSDKEnv so that it reads the new protocol value; on a null entity or a
        // failure it reads whatever initData already holds.
        SDKData.instance.initData = init.toInitData()
        initSDKEnv()

        ComboInternal.noticeInternal()?.setUrls(init.announceUrl)
        ComboInternal.noticeInternal()?.setPicSwitch(init.isEnableAnnouncePicPopup.toString())
        ComboInternal.pushInternal()?.setAliasType(init.pushAliasType.toString())
    }

    override fun onFailure(code: Int, throwable: Throwable) {
        LogUtils.e("getConfig failed:$code msg:${throwable.message}")
        initSDKEnv()
    }

    fun initSDKEnv() {
        ComboInternal.uaInternal()?.setEnable(SDKData.instance.initData.protocol)
    }
}
