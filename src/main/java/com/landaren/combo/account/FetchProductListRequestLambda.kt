/*
 * Builds the product list request by posting bodyParams as the body and returning the builder
 * after ComboNetClient adds the common headers; no extra header is set.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

internal class FetchProductListRequestLambda(private val bodyParams: HashMap<String, String?>) :
    Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(req: OkHttpRequestBuilder): OkHttpRequestBuilder {
        req.post(bodyParams)
        return ComboNetClient.fullCommonHeader(req)
    }
}
