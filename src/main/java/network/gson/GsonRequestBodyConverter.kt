/*
 * Turns each outgoing Retrofit body object into JSON text with the shared Gson from getGson, and
 * wraps it in a RequestBody labelled as UTF-8 JSON.
 */
package network.gson

import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter

class GsonRequestBodyConverter <T> (private val typeToken:TypeToken<T>): Converter<T, RequestBody> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Parsed once with the companion and reused for every body this class creates.
         */
        val mediaType:MediaType? = MediaType.parse("application/json; charset=UTF-8")
    }

    @Throws(IOException::class)
    override fun convert(o:T):RequestBody {
        // If a set director redirects this key and index, its dispatched result is used as the
        // RequestBody and Gson encoding is skipped.
        runtimeDirector?.let {
            if (it.isRedirect("2d13c0ed", 0)) {
                return it.invocationDispatch("2d13c0ed", 0, this, o) as RequestBody
            }
        }

        return RequestBody.create(mediaType, getGson().toJson(o))
    }
}
