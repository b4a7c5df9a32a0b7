/*
 * Holds one BackgroundV2 value in a kept data class whose equals, hashCode and toString first ask
 * the shared static m__m director whether to take over the call. With no director set, or when it
 * declines, each method falls back to comparing, hashing or printing the background field alone.
 * Two configs are therefore equal exactly when their backgrounds are equal.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class GuideBubbleConfig(
    val background: BackgroundV2
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        // Copying the mutable static into a local lets the null check smart-cast, and it keeps one
        // director for both the check and the dispatch.
        val director = m__m
        if (director != null && director.isRedirect("-4d8c3105", 6)) {
            director.invocationDispatch("-4d8c3105", 6, this, other).also { return it as Boolean }
        }
        if (this === other) return true
        if (other !is GuideBubbleConfig) return false

        if (background != other.background) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-4d8c3105", 5)) {
            director.invocationDispatch("-4d8c3105", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        return background.hashCode()
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("-4d8c3105", 4)) {
            director.invocationDispatch("-4d8c3105", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        return "GuideBubbleConfig(background=$background)"
    }
}
