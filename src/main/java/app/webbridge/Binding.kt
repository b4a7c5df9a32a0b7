package app.webbridge

/**
 * A JS entry point a third-party page calls, which ProxyWebView stands in for: a message handler
 * name (window.webkit.messageHandlers.<name>) or an object's method (window.<object>.<method>).
 * key is the name the page registered it under.
 */
sealed class Binding(val key: String) {
    data class NameBinding(val handlerName: String) : Binding(handlerName)

    data class ObjectBinding(val objectName: String, val methodName: String) : Binding("$objectName.$methodName")
}

/** Reads the bind function names a page registers: "handler" or "Object.method". */
object ResponseAction {
    private val identifier = Regex("[A-Za-z_$][A-Za-z0-9_$]*")

    /** The binding a name stands for, or null when it is neither form. */
    fun find(name: String?): Binding? {
        val parts = name?.split('.') ?: return null
        if (parts.any { !identifier.matches(it) }) return null
        return when (parts.size) {
            1 -> Binding.NameBinding(parts[0])
            2 -> Binding.ObjectBinding(parts[0], parts[1])
            else -> null
        }
    }
}
