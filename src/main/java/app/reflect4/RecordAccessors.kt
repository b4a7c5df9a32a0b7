/*
 * Looks up the two reflective methods once and reuses them for every later component. Each query
 * invokes the cached method on the given component and casts the result.
 */
package app.reflect4

import java.lang.reflect.Method

// 通过反射调用 record 组件的 getType/getAccessor，查到的方法缓存于 cachedAccessors
object RecordAccessors {
    class Accessors(val typeMethod: Method?, val accessorMethod: Method?)

    /**
     * Shared by all calls and filled by the first lookup, even a failed one, so later components
     * never trigger another lookup.
     */
    var cachedAccessors: Accessors? = null

    private fun accessorsFor(recordComponent: Any): Accessors = cachedAccessors ?: lookupAccessors(recordComponent).also {
        cachedAccessors = it
    }

    private fun lookupAccessors(recordComponent: Any): Accessors {
        val recordClass = recordComponent.javaClass
        return try {
            Accessors(recordClass.getMethod("getType"), recordClass.getMethod("getAccessor"))
        } catch (e: NoSuchMethodException) {
            // If either method is missing, both stay null, and accessorOf and typeOf then return
            // null.
            Accessors(null, null)
        }
    }

    fun accessorOf(recordComponent: Any): Method? {
        val method = accessorsFor(recordComponent).accessorMethod ?: return null
        return method.invoke(recordComponent) as Method
    }

    fun typeOf(recordComponent: Any): Class<*>? {
        val method = accessorsFor(recordComponent).typeMethod ?: return null
        return method.invoke(recordComponent) as Class<*>
    }
}
