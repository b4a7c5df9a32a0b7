/*
 * Holds a single stroke flag in a kept data class. Like its sibling configs, each method first
 * checks the static m__m director for a redirect, then falls back to logic on that one Boolean.
 * With only two possible field values, the fallback hash fully distinguishes the two states.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class LogoStartGameBtnConfig(
    val stroke: Boolean
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-762a1b9c", 6)) {
            director.invocationDispatch("-762a1b9c", 6, this, other).also { return it as Boolean }
        }
        if (this === other) return true
        if (other !is LogoStartGameBtnConfig) return false

        if (stroke != other.stroke) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-762a1b9c", 5)) {
            director.invocationDispatch("-762a1b9c", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        // The flag maps to 1 for true and 0 for false, so LogoStartGameBtnConfig(true) hashes to 1
        // and LogoStartGameBtnConfig(false) to 0, and unequal configs never share a hash.
        return if (stroke) 1 else 0
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("-762a1b9c", 4)) {
            director.invocationDispatch("-762a1b9c", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        return "LogoStartGameBtnConfig(stroke=$stroke)"
    }
}
