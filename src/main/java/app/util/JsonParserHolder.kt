/*
 * Process-wide holder for a JsonConverter; setJsonParser must run before the getter, which
 * otherwise throws IllegalStateException.
 */
package app.util

object JsonParserHolder {
    private var jsonParser: JsonConverter? = null

    val getJsonParser: JsonConverter
        get() = jsonParser ?: throw IllegalStateException("you must init CommJsonParser first")

    fun setJsonParser(jsonParserP: JsonConverter) {
        jsonParser = jsonParserP
    }
}
