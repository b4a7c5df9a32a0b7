/*
 * Turns the login-verify request into a POST that carries the constructor's params map. It then
 * adds the common headers and returns the builder that ComboNetClient gives back.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class LoginVerifyRequestModifier (private val params: HashMap<String, Any?>) : (OkHttpRequestBuilder) -> OkHttpRequestBuilder {

    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder {
        builder.post(params)
        return ComboNetClient.fullCommonHeader(builder)
    }
}
