package runtime.support

/** Class lookups by name for the debug storage. */
object ClassUtils {
    /** The class of that fully qualified name; throws ClassNotFoundException for an unknown one. */
    @Suppress("UNCHECKED_CAST")
    fun getClassByName(name: String): Class<Any> = Class.forName(name) as Class<Any>
}
