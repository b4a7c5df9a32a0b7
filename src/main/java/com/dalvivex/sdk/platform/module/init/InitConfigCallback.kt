/*
 * Handles the response to the init-config request. A non-null InitConfig is serialized to JSON,
 * stored in preferences under "mdkos_init_config" and set on SdkConfig, and then the wrapped
 * InitCallback is told that init succeeded. A failure or a null result skips storing but still
 * calls onSuccess, so unless a director redirects the call, every path completes init.
 */
package com.dalvivex.sdk.platform.module.init

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboInitResponseCallback
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitConfig

class InitConfigCallback(private val initCallback: InitCallback) :
        ComboInitResponseCallback<InitConfig>() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onFailure(code: Int, throwable: Throwable) {
        val director = m__m
        // Index 1 belongs to this method and onSuccess uses index 0, so each override checks its
        // own index.
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(code, throwable))
            return
        }
        this.initCallback.onSuccess()
    }

    override fun onSuccess(data: InitConfig?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(data))
            return
        }
        if (data == null) {
            this.initCallback.onSuccess()
            return
        }
        LogUtils.d("init config:$data")

        // 保存下config
        val initConfigStr = JSONHelper.toJSONString(data)
        PreferenceTools.saveString(
                ComboApplication.getContext(),
                "mdkos_init_config",
                initConfigStr
        )

        // It is assigned before onSuccess so that the caller can read the new config.
        SdkConfig.getInstance().initConfig = data
        this.initCallback.onSuccess()
    }
}
