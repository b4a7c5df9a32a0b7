/*
 * Passes the app id, channel id and client type to sortQueries as string pairs, then returns the
 * request as passed through fullCommonHeader.
 */
package com.torvinor.module.platform

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal object EnvRequestConfigurer : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {
    override fun invoke(request: OkHttpRequestBuilder): OkHttpRequestBuilder {
        request.sortQueries(
            "app_id" to SDKInfo.envInfo.appId.toString(),
            "channel_id" to SDKInfo.channelId.toString(),
            "client_type" to SDKInfo.clientType.toString()
        )
        return ComboNetClient.fullCommonHeader(request)
    }
}
