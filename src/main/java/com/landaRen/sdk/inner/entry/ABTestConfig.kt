/*
 * Wraps a single switch string as a value object whose equality, hash and text form depend only on
 * that string. A RuntimeDirector placed in the companion's static field can take over any of these
 * methods by redirecting its index: 3 for toString, 4 for hashCode and 5 for equals. When it does,
 * its dispatched result is cast and returned.
 */
package com.landaRen.sdk.inner.entry


import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class ABTestConfig(
    val switch: String
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(other)) as Boolean
        } else if (this === other) {
            true
        } else if (other is ABTestConfig) {
            if (switch != other.switch) return false
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
        } else {
            // This is just the string's own hash, so ABTestEntry's hash folds it in unchanged.
            switch.hashCode()
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
        } else {
            "ABTestConfig(switch=$switch)"
        }
    }

}
