/*
 * Holds one frame-rate choice as an fps value plus a mutable selected flag, with the members a
 * data class would give: component functions for destructuring, copy, equals, hashCode and
 * toString. Every accessor and method first reads the shared static m__m. When that
 * RuntimeDirector is set and isRedirect answers true for this class key and the member's index,
 * the call goes to invocationDispatch and its result is cast back; otherwise the plain body runs.
 * Of the instance state, only selected can change after construction, and it takes part in equals
 * and hashCode.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
class FloatFpsRecyclerViewBean(
    fps: Int,
    selected: Boolean = false,
) {
    companion object {
        /**
         * Shared by all instances and never assigned inside this class, so by default every member
         * below runs its plain body; a dispatcher result of the wrong type fails the cast and
         * throws.
         */
        @JvmField var m__m: RuntimeDirector? = null
    }

    val fps: Int = fps
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("-3fac1206", 0)) {
                corp.invocationDispatch("-3fac1206", 0, this, *EmptyArgs.EMPTY) as Int
            } else field
        }

    var selected: Boolean = selected
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("-3fac1206", 1)) {
                corp.invocationDispatch("-3fac1206", 1, this, *EmptyArgs.EMPTY) as Boolean
            } else field
        }
        set(value) {
            val corp = m__m
            // When redirected, the backing field is not written, so a later unredirected read
            // still returns the old value.
            if (corp != null && corp.isRedirect("-3fac1206", 2)) {
                corp.invocationDispatch(
                    "-3fac1206",
                    2,
                    this,
                    value,
                )
            } else field = value
        }

    operator fun component1(): Int {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-3fac1206", 3)) {
            corp.invocationDispatch("-3fac1206", 3, this, *EmptyArgs.EMPTY) as Int
        } else fps
    }

    operator fun component2(): Boolean {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-3fac1206", 4)) {
            corp.invocationDispatch("-3fac1206", 4, this, *EmptyArgs.EMPTY) as Boolean
        } else selected
    }

    /**
     * Defaults come from the current getters, so copy(selected = true) on (60, false) yields a new
     * (60, true) object and leaves this one unchanged.
     */
    fun copy(fps: Int = this.fps, selected: Boolean = this.selected): FloatFpsRecyclerViewBean {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-3fac1206", 5)) {
            corp.invocationDispatch(
                "-3fac1206",
                5,
                this,
                fps,
                selected,
            ) as FloatFpsRecyclerViewBean
        } else FloatFpsRecyclerViewBean(fps, selected)
    }

    override fun equals(other: Any?): Boolean {
        val corp = m__m
        if (corp != null && corp.isRedirect("-3fac1206", 9)) {
            return corp.invocationDispatch("-3fac1206", 9, this, other) as Boolean
        }
        if (this === other) return true
        if (other !is FloatFpsRecyclerViewBean) return false
        if (fps != other.fps) return false
        return selected == other.selected
    }

    override fun hashCode(): Int {
        val corp = m__m
        // For fps 60 and selected true this gives 60 * 31 + 1 = 1861; objects that are equal under
        // equals get the same value, because both methods use the same two properties.
        return if (corp != null && corp.isRedirect("-3fac1206", 8)) {
            corp.invocationDispatch("-3fac1206", 8, this, *EmptyArgs.EMPTY) as Int
        } else fps * 31 + (if (selected) 1 else 0)
    }

    override fun toString(): String {
        val corp = m__m
        return if (corp != null && corp.isRedirect("-3fac1206", 7)) {
            corp.invocationDispatch("-3fac1206", 7, this, *EmptyArgs.EMPTY) as String
        } else "FloatFpsRecyclerViewBean(fps=$fps, selected=$selected)"
    }
}
