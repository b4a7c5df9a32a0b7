/*
 * Carries one ItemConfig for the news item as a kept data class. Each generated-style method
 * checks the shared m__m hook before falling back to field-based behaviour. Setting m__m affects
 * every HomeNews instance at once, since it lives on the companion.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class HomeNews(
    val item: ItemConfig
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("2f2a5a41", 6)) {
            director.invocationDispatch("2f2a5a41", 6, this, other).also { return it as Boolean }
        }
        // The identity shortcut runs only after the redirect check, so a redirect decides even
        // when an object is compared with itself.
        if (this === other) return true
        if (other !is HomeNews) return false

        // Equality delegates to ItemConfig.equals, which in turn compares backgrounds.
        if (item != other.item) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("2f2a5a41", 5)) {
            director.invocationDispatch("2f2a5a41", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        return item.hashCode()
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("2f2a5a41", 4)) {
            director.invocationDispatch("2f2a5a41", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        return "HomeNews(item=$item)"
    }
}
