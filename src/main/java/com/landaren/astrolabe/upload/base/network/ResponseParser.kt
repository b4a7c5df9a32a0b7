package com.landaren.astrolabe.upload.base.network

/** Turns a response, or its absence, into the request's result. */
interface ResponseParser<T : BaseResult> {
    fun parse(response: HttpResponse?): T
}
