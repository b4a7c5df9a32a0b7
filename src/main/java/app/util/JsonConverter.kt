package app.util

/**
 * Turns objects into JSON and back; the application hands one to JsonParserHolder.
 */
interface JsonConverter {
    fun toJson(src: Any): String

    fun <T> fromJson(json: String, clazz: Class<T>): T
}
