package app.util2

import app.device2.JsonUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

/**
 * The app's JSON helper over Gson (JsonUtils): objects to JSON text and back, lists and maps.
 * Text that cannot be parsed gives null or an empty result.
 */
object JsonParser2 {

    fun toJson(src: Any?): String = JsonUtils.toJson(src)

    fun toJsonString(src: Any?): String = toJson(src)

    /** Indented JSON, for logs and debug pages. */
    fun toPrintString(src: Any?): String =
        runCatching { GsonBuilder().setPrettyPrinting().create().toJson(src) }.getOrDefault("")

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = JsonUtils.fromJson(json, clazz)

    fun <T> parse(json: String?, clazz: Class<T>): T? = fromJson(json, clazz)

    @JvmStatic
    fun <T> parseList(json: String?, clazz: Class<T>): MutableList<T> = JsonUtils.fromJsonList(json, clazz)

    fun <T> jsonToList(json: String?, clazz: Class<T>): MutableList<T> = parseList(json, clazz)

    fun <T> toList(json: String?, clazz: Class<T>): MutableList<T> = parseList(json, clazz)

    fun parseMap(json: String?): Map<String, Any?>? =
        runCatching { JsonUtils.getGson().fromJson<Map<String, Any?>>(json, object : TypeToken<Map<String, Any?>>() {}.type) }
            .getOrNull()

    fun jsonToMap(json: String?): Map<String, Any?>? = parseMap(json)

    fun toMap(json: String?): Map<String, Any?>? = parseMap(json)

    fun parseToMap(json: String?): Map<String, Any?>? = parseMap(json)

    /** A JSON array of objects as a list of maps; anything else gives an empty list. */
    fun parseMapList(json: String?): List<Map<String, Any?>> =
        runCatching {
            JsonParser.parseString(json).asJsonArray.map {
                JsonUtils.getGson().fromJson<Map<String, Any?>>(it, object : TypeToken<Map<String, Any?>>() {}.type)
            }
        }.getOrDefault(emptyList())

    fun toListMaps(json: String?): List<Map<String, Any?>> = parseMapList(json)

    /** A JSON object whose values are string arrays, as a map of lists; null when it isn't one. */
    fun toStringListMap(json: String?): Map<String, List<String>>? =
        runCatching {
            JsonUtils.getGson().fromJson<Map<String, List<String>>>(json, object : TypeToken<Map<String, List<String>>>() {}.type)
        }.getOrNull()
}
