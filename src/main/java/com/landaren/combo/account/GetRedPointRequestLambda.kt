/*
 * Builds the red point request by posting params as the body and returning the builder after
 * ComboNetClient adds the common headers.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class GetRedPointRequestLambda(private val params: HashMap<String, Any?>) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(req: OkHttpRequestBuilder): OkHttpRequestBuilder {
        req.post(params)
        return ComboNetClient.fullCommonHeader(req)
    }
}
