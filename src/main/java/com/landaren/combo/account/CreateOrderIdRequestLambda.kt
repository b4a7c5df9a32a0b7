/*
 * Builds the create-order request: it posts params as the body, adds skip_report_request set to
 * true, and returns the builder after ComboNetClient adds the common headers.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class CreateOrderIdRequestLambda(private val params: HashMap<String, Any?>) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(req: OkHttpRequestBuilder): OkHttpRequestBuilder {
        req.post(params)
        req.header("skip_report_request", "true")
        return ComboNetClient.fullCommonHeader(req)
    }
}
