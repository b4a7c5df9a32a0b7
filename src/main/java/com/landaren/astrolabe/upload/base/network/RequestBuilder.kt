package com.landaren.astrolabe.upload.base.network

import java.net.URI

/** What a request of the SDK's HTTP layer sends: where, how, with which headers and body. */
class RequestBuilder {
    var endpoint: URI? = null
    val headers: MutableMap<String, String> = LinkedHashMap()
    var body: String = ""
    var method: HttpMethod = HttpMethod.GET

    fun setUri(uri: URI) {
        endpoint = uri
    }
}
