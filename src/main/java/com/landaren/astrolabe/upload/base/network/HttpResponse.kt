package com.landaren.astrolabe.upload.base.network

import okhttp3.Response

/** The server's answer to a request, as a [ResponseParser] receives it. */
class HttpResponse(private val response: Response) {
    fun rawResponse(): Response = response
}
