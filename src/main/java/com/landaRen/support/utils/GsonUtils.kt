package com.landaRen.support.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStream

/** JSON to and from beans, maps and lists; a text that can't be parsed gives null or an empty result. */
object GsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun toString(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun toMaps(json: String?): MutableMap<String, Any?> {
        if (json.isNullOrBlank()) return HashMap()
        return try {
            gson.fromJson<MutableMap<String, Any?>>(json, object : TypeToken<HashMap<String, Any?>>() {}.type) ?: HashMap()
        } catch (e: Exception) {
            LogUtils.w("toMaps failed", e)
            HashMap()
        }
    }

    @JvmStatic
    fun <T> toBean(json: String?, cls: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            LogUtils.w("toBean failed", e)
            null
        }
    }

    @JvmStatic
    fun <T> toBean(input: InputStream, cls: Class<T>): T? = toBean(Tools.readByIs(input), cls)

    @JvmStatic
    fun <T> toList(json: String?, cls: Class<T>): List<T> {
        if (json.isNullOrBlank()) return ArrayList()
        return try {
            val type = TypeToken.getParameterized(List::class.java, (cls as Class<Any>).kotlin.javaObjectType).type
            gson.fromJson<List<T>>(json, type) ?: ArrayList()
        } catch (e: Exception) {
            LogUtils.w("toList failed", e)
            ArrayList()
        }
    }
}
