/*
 * A singleton used as the request-builder function for the config load. It adds app, channel and
 * client-type query parameters taken from SDKInfo, then applies the common headers and returns
 * that result.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal object LoadConfigRequestModifier : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(builder: OkHttpRequestBuilder) : OkHttpRequestBuilder {
        val info = SDKInfo

        builder.sortQueries(
            "app_id" to info.envInfo.appId.toString(),
            "channel_id" to info.channelId.toString(),
            "client_type" to info.clientType.toString()
        )

        return ComboNetClient.fullCommonHeader(builder)
    }
}
