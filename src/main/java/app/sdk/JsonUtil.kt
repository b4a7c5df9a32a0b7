/*
 * Wraps one shared Gson instance so callers can parse JSON into lists, maps or single objects and
 * serialize values back. Each parsing failure is logged with the input and turned into an empty
 * collection or null instead of being thrown.
 */
package app.sdk

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.aerial.core.utils.LogUtil
import annotations.ApiMarker

object JsonUtil {
    @JvmStatic
    @PublishedApi
    internal val gson: Gson = Gson()

    @ApiMarker
    @JvmStatic
    inline fun <reified T> castToList(jsonString: String): List<T> {
        return try {
            // Because T is reified, the anonymous TypeToken subclass keeps the full List<T> type
            // for Gson; orEmpty covers a null result from Gson.
            gson.fromJson<List<T>>(jsonString, object : TypeToken<List<T>>() {}.type).orEmpty()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $jsonString")
            emptyList<T>()
        }
    }

    @ApiMarker
    @JvmStatic
    inline fun <reified T, reified R> castToMap(jsonString: String): Map<T, R> {
        return try {
            gson.fromJson<Map<T, R>>(jsonString, object : TypeToken<Map<T, R>>() {}.type).orEmpty()
        } catch (e: Exception) {
            LogUtil.e("exception when castToMap with $jsonString")
            emptyMap<T, R>()
        }
    }

    @ApiMarker
    @JvmStatic
    inline fun <reified T> castToType(jsonString: String): T? {
        return try {
            // Uses only the erased class of T, so type arguments are lost; castToType<List<Foo>>
            // does not yield Foo elements the way castToList does.
            gson.fromJson(jsonString, T::class.java)
        } catch (e: Exception) {
            LogUtil.e("exception when cast type with $jsonString")
            null
        }
    }

    @ApiMarker
    @JvmStatic
    fun toJson(obj: Any?): String {
        return try {
            gson.toJson(obj).orEmpty()
        } catch (e: Exception) {
            // Unlike the cast methods, a serialization failure is not logged.
            return ""
        }
    }
}
