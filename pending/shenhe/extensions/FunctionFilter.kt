package shenhe.extensions

import descriptors.ClassDescriptor2
import kotlin.reflect.jvm.internal.impl.descriptors.g_2

/**
 * Decides whether a function of a class is visible.
 */
interface FunctionFilter {
    /**
     * @param classDescriptor
     *      The class descriptor of the function's enclosing class
     * @param functionDescriptor
     *      The function to test
     * @return
     *      `true` if the function should be visible, `false` otherwise
     */
    fun isVisible(classDescriptor: ClassDescriptor2, functionDescriptor: g_2): Boolean

    /**
     * Accepts all functions
     */
    object AcceptAllFilter : FunctionFilter {
        override fun isVisible(
            classDescriptor: ClassDescriptor2,
            functionDescriptor: g_2
        ): Boolean {
            // Both arguments are ignored, so no function is ever hidden.
            return true
        }
    }

    /**
     * Excludes functions annotated with [ExcludedAnnotation]
     */
    object ExcludeAnnotatedFilter : FunctionFilter {
        override fun isVisible(
            classDescriptor: ClassDescriptor2,
            functionDescriptor: g_2
        ): Boolean {
            // Only annotations on the function itself are checked. classDescriptor is unused, so
            // annotating the enclosing class hides none of its functions.
            return !functionDescriptor.getAnnotations().j(ExcludedAnnotation.fqName)
        }
    }
}
