/*
 * Holds the ResponseBody converters. One returns the body as text; the other streams it through a
 * Gson TypeAdapter into T. Each convert first checks its own m__m and hands the body to
 * invocationDispatch when isRedirect(0) is true.
 */
package com.landaren.combo.net

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.ResponseBody

object Converters {

    object StringResponseConverter : IConverter.ResponseBodyConverter<String>() {
        @JvmField
        var m__m: RuntimeDirector? = null

        override fun convert(body: ResponseBody): String {
            m__m?.let { hotfix ->
                if (hotfix.isRedirect(0)) {
                    return hotfix.invocationDispatch(
                        0,
                        this,
                        arrayOf(body)
                    ) as String
                }
            }
            // OkHttp's ResponseBody.string() reads the whole body into memory and closes it.
            return body.string()
        }
    }

    class GsonResponseConverter<T>(private val typeAdapter: TypeAdapter<T>, private val gson: Gson) : IConverter.ResponseBodyConverter<T>() {

        override fun convert(body: ResponseBody): T {
            m__m?.let { hotfix ->
                if (hotfix.isRedirect(0)) {
                    return hotfix.invocationDispatch(
                        0,
                        this,
                        arrayOf(body)
                    ) as T
                }
            }
            // use closes the body on both return and throw, so the stream is released even when
            // parsing fails.
            body.use {
                val jsonReader = gson.newJsonReader(body.charStream())
                val result = typeAdapter.read(jsonReader)
                // After the adapter reads one value, any token other than END_DOCUMENT means
                // trailing content. For example, {"a":1} {"b":2} parses the first object, then
                // peek finds BEGIN_OBJECT and the call throws.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonIOException("JSON document was not fully consumed.")
                }
                return result
            }
        }

        companion object {
            /**
             * One field shared by all GsonResponseConverter instances, whatever T is.
             */
            @JvmField
            var m__m: RuntimeDirector? = null

        }
    }

}
