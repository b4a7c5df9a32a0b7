package network.gson

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads a response body as JSON into the given type; a lenient converter also accepts the relaxed
 * JSON that Gson's lenient reader allows.
 */
class GsonResponseBodyConverter<T>(private val typeToken: TypeToken<T>, private val lenient: Boolean) :
    Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? = value.use { body ->
        val reader = JsonReader(body.charStream()).apply { isLenient = lenient }
        gson.getAdapter(typeToken).read(reader)
    }

    private companion object {
        val gson = Gson()
    }
}
