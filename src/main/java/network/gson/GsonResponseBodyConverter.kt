package network.gson

import app.error2.ApiException2
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.landaren.zennorio.commonlib.net.converter.bean.HttpStatus
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Reads a response body as JSON into the given type; a lenient converter also accepts the relaxed
 * JSON that Gson's lenient reader allows. A reply whose retcode is not 0 is thrown as an
 * [ApiException2] with that code and the server's message, so it reaches the call's error handler;
 * a call that reads the whole Response gets the reply as it came.
 */
class GsonResponseBodyConverter<T>(private val typeToken: TypeToken<T>, private val lenient: Boolean, private val checkRetcode: Boolean = true) :
    Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? = value.use { body ->
        val reader = JsonReader(body.charStream()).apply { isLenient = lenient }
        val tree = JsonParser.parseReader(reader)
        if (checkRetcode && tree.isJsonObject && tree.asJsonObject.has("retcode")) {
            val status = gson.fromJson(tree, HttpStatus::class.java)
            if (status.retcode != 0) {
                throw ApiException2(status.retcode, status.message ?: "")
            }
        }
        gson.getAdapter(typeToken).fromJsonTree(tree)
    }

    private companion object {
        val gson = Gson()
    }
}
