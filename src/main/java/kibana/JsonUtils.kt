package kibana

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a stored record back into the map that a report sends.
 */
internal object JsonUtils {
    fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { unwrap(json.opt(it)) }

    private fun unwrap(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { unwrap(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
