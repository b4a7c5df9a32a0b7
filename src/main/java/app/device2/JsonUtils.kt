/*
 * Converts between objects and JSON with Gson, returning an empty string, null or an empty list
 * instead of throwing when conversion fails.
 */
package app.device2

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object JsonUtils {
    fun toJson(data: Any?): String {
        if (data == null) {
            return ""
        }
        return try {
            getGson().toJson(data)
        } catch (e: Exception) {
            ""
        }
    }

    fun <T> fromJson(json: String?, classOfT: Class<T>?): T? {
        return try {
            getGson().fromJson(json, classOfT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Elements are decoded one by one, so if one fails, those before it stay in the returned list.
     */
    fun <T> fromJsonList(json: String?, classOfT: Class<T>?): MutableList<T> {
        val list = mutableListOf<T>()
        try {
            val jsonArray = JsonParser.parseString(json).asJsonArray
            jsonArray?.forEach {
                list.add(Gson().fromJson(it, classOfT))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    fun <T> fromJsonMap(json: String?): Map<String, T>? {
        return try {
            Gson().fromJson(json, object : TypeToken<Map<String, T>>() {}.type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * One Gson is built on the first getGson call and reused afterwards; fromJsonList and
     * fromJsonMap build their own.
     */
    private val gsonLazy = lazy { Gson() }
    fun getGson(): Gson{
        return gsonLazy.value
    }
}
