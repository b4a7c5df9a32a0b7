/*
 * Builds the will-enter-game POST from the params map with the common headers. It also adds an
 * x-rpc-package_name header set to the app's package name.
 */
package com.landaren.combo.account

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class WillEnterGameRequestModifier(private val params: HashMap<String, Any?>) :
    (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        ComboNetClient.fullCommonHeader(builder)
        // orEmpty sends an empty header value when packageName is null.
        return builder.header("x-rpc-package_name", ComboApplication.getContext().packageName.orEmpty())
    }
}
