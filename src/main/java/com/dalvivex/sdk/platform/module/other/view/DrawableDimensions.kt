/*
 * Holds an immutable width and height pair and gives it value semantics. Instances with equal
 * fields compare equal and hash alike, can be destructured as (width, height), and can be copied
 * with either field replaced. Each method first asks the companion runtimeDirector whether its
 * index, from 0 for getWidth to 7 for equals, is redirected, and if so it returns the cast result
 * of invocationDispatch instead.
 */
package com.dalvivex.sdk.platform.module.other.view


import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Both fields are public JVM fields, so Java callers can read them without going through getWidth
 * or getHeight and their dispatch check.
 */
class DrawableDimensions(@JvmField val width: Int, @JvmField val height: Int) {

    fun getHeight(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
        }
        return height
    }

    fun getWidth(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
        }
        return width
    }

    /**
     * component1 and component2 let val (w, h) = dims bind width first and then height.
     */
    operator fun component1(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
        }
        return width
    }

    operator fun component2(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
        }
        return height
    }

    /**
     * The defaults take the current values, so copy(height = 10) on (4, 6) returns a new (4, 10)
     * and leaves the receiver unchanged.
     */
    fun copy(width: Int = this.width, height: Int = this.height): DrawableDimensions {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf<Any>(width, height)) as DrawableDimensions
        }
        return DrawableDimensions(width, height)
    }

    /**
     * The checks run in order: identity, then type, then width, then height. Any other type,
     * including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            return runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is DrawableDimensions) {
            return false
        }
        if (width != other.width) {
            return false
        }
        return height == other.height
    }

    override fun hashCode(): Int {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            return runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
        }
        // Both fields feed the hash so that it stays consistent with equals; (2, 3) gives 2*31+3 =
        // 65. Large widths overflow Int and wrap silently, and equal pairs still get equal hashes.
        return width * 31 + height
    }

    override fun toString(): String {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        }
        return "DrawableDimensions(width=$width, height=$height)"
    }

    /**
     * One director is shared by every instance, and while it is null all methods run locally.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
