/*
 * Stores the wallet card's ItemConfig in a kept data class. Equality, hashing and string form all
 * go through the static m__m director first. When no director is set, they compare, hash or print
 * walletCard only.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class HomePage(
    val walletCard: ItemConfig
) {

    companion object {
        // Patch hook consulted before each method body
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("2f2b31fd", 6)) {
            director.invocationDispatch("2f2b31fd", 6, this, other).also { return it as Boolean }
        }
        if (this === other) return true
        if (other !is HomePage) return false

        if (walletCard != other.walletCard) return false

        return true
    }


    override fun hashCode(): Int {
        val director = m__m
        // hashCode passes EmptyArgs.EMPTY spread as its argument list because it takes no
        // parameters, unlike equals, which forwards other.
        if (director != null && director.isRedirect("2f2b31fd", 5)) {
            director.invocationDispatch("2f2b31fd", 5, this, *EmptyArgs.EMPTY).also { return it as Int }
        }
        return walletCard.hashCode()
    }


    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("2f2b31fd", 4)) {
            director.invocationDispatch("2f2b31fd", 4, this, *EmptyArgs.EMPTY).also { return it as String }
        }
        // Interpolation calls walletCard's own toString, which may itself be redirected by
        // ItemConfig's director.
        return "HomePage(walletCard=$walletCard)"
    }
}
