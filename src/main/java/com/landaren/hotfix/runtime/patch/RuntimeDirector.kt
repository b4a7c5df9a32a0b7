package com.landaren.hotfix.runtime.patch

/**
 * The hot-fix guard every instrumented method asks first: when a patch replaces the method,
 * [isRedirect] answers true and [invocationDispatch] runs the patched body instead.
 * Instrumented classes hold one in their static `m__m`, null until a patch is installed.
 */
interface RuntimeDirector {

    fun isRedirect(classId: String, opHash: Int): Boolean

    fun invocationDispatch(classId: String, opHash: Int, receiver: Any?, vararg args: Any?): Any?

    /** The older guard, which names no class: a patch can address no method through it. */
    fun isRedirect(opHash: Int): Boolean = false

    fun invocationDispatch(opHash: Int, receiver: Any?, args: Array<out Any?>): Any? =
        throw UnsupportedOperationException("no patched method for index $opHash")
}
