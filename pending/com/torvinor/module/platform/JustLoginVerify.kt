/*
 * Sends a signed login-verify request built from the given JSON, asynchronously under the
 * "comboLogin" URL id. JustLoginVerifyRequest shapes the HTTP request and JustLoginVerifyCallback
 * handles the reply.
 */
package com.torvinor.module.platform

import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

internal class JustLoginVerify(
        private val json: JSONObject,
        private val paramsGetListener: PlatformHandler.ParamsGetListener?,
        private val handler: PlatformHandler
) : () -> Unit {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        // When m__m is set and isRedirect(0) is true, the call goes to invocationDispatch and
        // nothing below runs.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }

        val params = hashMapOf<String, Any?>()
        SDKInfo.apply {
            params["app_id"] = envInfo.appId
            params["channel_id"] = channelId
            params["device"] = deviceId()
            params["data"] = json.toString()
            // The signature is computed once the other four entries are in the map, so a key added
            // after this line is not covered by it.
            params["sign"] = Tools.signNew(params, envInfo.appKey)
        }

        // This is set on the shared instance before the request is queued.
        PlatformHandler.instance.paramsGetListener = paramsGetListener

        ComboNetClient.default().requestWithUrlId("comboLogin")
                .withRequestConfig(JustLoginVerifyRequest(params))
                .enqueue(JustLoginVerifyCallback(handler, paramsGetListener))
    }
}
