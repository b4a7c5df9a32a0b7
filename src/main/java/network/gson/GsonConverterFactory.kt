/*
 * Gives Retrofit Gson-based converters. Request bodies go to GsonRequestBodyConverter, and
 * response bodies go to GsonResponseBodyConverter, built with this factory's lenient flag. Each
 * method first asks the shared static runtimeDirector whether to redirect. If it does, the
 * dispatched result is cast and returned, and no local converter is built.
 */
package network.gson

import com.google.gson.reflect.TypeToken
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory(private val lenient: Boolean = false) : Converter.Factory() {
    companion object {
        /**
         * One director is shared by every factory instance. While it is null, both methods always
         * take the local Gson path.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>?, methodAnnotations: Array<Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody> {
        // The key and index passed here must match what the director expects for this method; the
        // response side uses index 0.
        runtimeDirector?.let {
            if (it.isRedirect("19a4e768", 1)) {
                return it.invocationDispatch("19a4e768", 1, this, type, parameterAnnotations, methodAnnotations, retrofit) as Converter<*, RequestBody>
            }
        }

        return GsonRequestBodyConverter(TypeToken.get(type))
    }

    override fun responseBodyConverter(type:Type, annotations:Array<Annotation>?, retrofit:Retrofit?):Converter<ResponseBody, *> {
        runtimeDirector?.let {
            if (it.isRedirect("19a4e768", 0)) {
                return it.invocationDispatch("19a4e768", 0, this, type, annotations, retrofit) as Converter<ResponseBody, *>
            }
        }

        // Only the response side receives lenient; request conversion never sees it. A call that
        // asks for the whole Response (see WholeReplyCallAdapterFactory) checks the retcode itself.
        if (getRawType(type) == retrofit2.Response::class.java) {
            // For a declared type such as Response<User>, getParameterUpperBound(0, …) yields
            // User, so the body is parsed as User rather than as the wrapper.
            return GsonResponseBodyConverter(TypeToken.get(getParameterUpperBound(0, type as java.lang.reflect.ParameterizedType)), lenient, false)
        }
        return GsonResponseBodyConverter(TypeToken.get(type), lenient)
    }
}
