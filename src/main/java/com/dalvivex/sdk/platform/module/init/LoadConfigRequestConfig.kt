/*
 * Acts as a function that adds the game key and client type to an outgoing request builder as
 * sorted query parameters, plus language and package-name headers. It reads all of these values
 * from SdkConfig each time it is invoked.
 */
package com.dalvivex.sdk.platform.module.init

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig

object LoadConfigRequestConfig : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>(builder)) as OkHttpRequestBuilder
        }
        builder.sortQueries(
                "game_key" to SdkConfig.getInstance().gameConfig.gameKey,
                "client" to SDKInfo.clientType.toString()
        )
        builder.header("X-Rpc-Language", SdkConfig.getInstance().lang)
        // The builder returned by this last header call becomes the result, and the return values
        // of the earlier calls are ignored.
        return builder.header("x-rpc-package_name", SdkConfig.getInstance().packageName)
    }
}
