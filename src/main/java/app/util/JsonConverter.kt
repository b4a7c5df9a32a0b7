package app.util

import java.lang.reflect.Type

/**
 * Turns objects into JSON and back; the application hands one to JsonParserHolder.
 */
interface JsonConverter {
    fun toJson(src: Any): String

    fun <T> fromJson(json: String, clazz: Class<T>): T

    fun <T> fromJson(json: String, typeOfT: Type): T
}
