package com.landaren.combo.net

import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Converts a value of type F to T: request bodies from objects, objects from response bodies.
 */
interface IConverter<F, T> {

    fun convert(value: F): T

    abstract class RequestBodyConverter<T> : IConverter<T, RequestBody>

    abstract class ResponseBodyConverter<T> : IConverter<ResponseBody, T>

    /**
     * Gives the converter for a response type, or null when this factory has none.
     */
    interface Factory {
        fun responseBodyConverter(type: Type): IConverter<ResponseBody, *>?
    }
}
