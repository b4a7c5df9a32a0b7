/*
 * Wraps one Background in a kept data class that HomeNews and HomePage both use. Its equals,
 * hashCode and toString each ask the companion's m__m director whether to redirect the call.
 * Otherwise they use only the background field, so equality and hashing agree.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class ItemConfig(
    val background: Background
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        // On a redirect, the body below is skipped entirely, and the dispatched value is cast to
        // Boolean and returned.
        if (director != null && director.isRedirect("3d883e64", 6)) {
            director.invocationDispatch("3d883e64", 6, this, other).also { return it as Boolean }
        }
        if (this === other) return true
        if (other !is ItemConfig) return false

        if (background != other.background) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("3d883e64", 5)) {
            director.invocationDispatch("3d883e64", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        // Equal configs get the same hash because both this and equals look only at background,
        // provided Background keeps the same agreement between its own equals and hashCode.
        return background.hashCode()
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("3d883e64", 4)) {
            director.invocationDispatch("3d883e64", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        return "ItemConfig(background=$background)"
    }
}
