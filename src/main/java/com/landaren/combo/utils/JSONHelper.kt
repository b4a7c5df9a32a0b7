/*
 * Wraps one lazily created Gson instance to convert between objects and JSON, logging parse
 * failures and returning null or an empty value instead of throwing.
 */
package com.landaren.combo.utils

import com.google.gson.Gson
import com.landaren.combo.log.LoggerFactory
import org.json.JSONObject
import java.lang.reflect.Type

internal object JSONHelper {
    private val gson by lazy { Gson() }
    private val logger by lazy {  LoggerFactory.getLogger("combo_json") }

    fun <T> fromJSON(jsonString: String, clazz: Class<T>) : T? {
        return try {
            gson.fromJson(jsonString, clazz)
        }catch (e: Exception){
            logger.e(e.stackTraceToString())
            null
        }
    }

    fun <T> fromJSON(jsonString: String, typeOfT: Type) : T? {
        return try {
            gson.fromJson(jsonString, typeOfT)
        }catch (e: Exception){
            logger.e(e.stackTraceToString())
            null
        }
    }

    /**
     * Null gives an empty string.
     */
    fun toJSONString(obj: Any?) : String {
        obj ?: return ""
        return gson.toJson(obj)
    }

    /**
     * Converts through Gson text; null input, or text that is not a JSON object such as a
     * serialized list, gives an empty JSONObject.
     */
    fun obj2JSONObject(obj: Any?) : JSONObject {
        obj ?: return JSONObject()

        return try {
            JSONObject(toJSONString(obj))
        }catch (e: Exception){
            logger.e(e.stackTraceToString())
            JSONObject()
        }
    }
}
