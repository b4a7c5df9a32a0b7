/*
 * Wraps a single SimpleBackground in a kept data class. Its equals, hashCode and toString each
 * consult the class-wide m__m director before running their own bodies. Only when no redirect
 * applies do they work on the background field alone.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class HintBubble(
    val background: SimpleBackground
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        // The key string and index 6 select this method. On a redirect, the director's result
        // replaces the body and must be a Boolean, otherwise the cast throws.
        if (director != null && director.isRedirect("21e6c22", 6)) {
            director.invocationDispatch("21e6c22", 6, this, other).also { return it as Boolean }
        }
        if (this === other) return true
        if (other !is HintBubble) return false

        if (background != other.background) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("21e6c22", 5)) {
            director.invocationDispatch("21e6c22", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        // The hash comes from background alone, which matches equals comparing only that field.
        return background.hashCode()
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("21e6c22", 4)) {
            director.invocationDispatch("21e6c22", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        return "HintBubble(background=$background)"
    }
}
