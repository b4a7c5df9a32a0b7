/*
 * Holds one tag entry of a goods item (tag text, an integer amount and a cloud tag) as an
 * immutable value with data-class style members. Every getter and member first asks the shared
 * static director whether its own index under one fixed key is redirected. If so, it returns the
 * director's invocationDispatch result; otherwise it runs the plain field logic. The
 * destructuring, copy, equals, hashCode and toString bodies read the properties through their
 * getters, so a redirected getter also changes what those members see.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
class GoodItemTag(tag: String, amount: Int, cloudTag: String) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val tag: String = tag
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-62eedd46", 0)) {
                return director.invocationDispatch("-62eedd46", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    val amount: Int = amount
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-62eedd46", 1)) {
                return director.invocationDispatch("-62eedd46", 1, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }

    /**
     * Gson matches this field to the JSON key cloud_tag and writes backing fields by reflection,
     * so the custom getter plays no part in deserialization.
     */
    @SerializedName("cloud_tag")
    val cloudTag: String = cloudTag
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-62eedd46", 2)) {
                return director.invocationDispatch("-62eedd46", 2, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * Returns the tag through its getter, so a redirect on index 0 also shows here unless index 3
     * is redirected first.
     */
    operator fun component1(): String {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 3)) {
            return director.invocationDispatch("-62eedd46", 3, this, *EmptyArgs.EMPTY) as String
        }
        return tag
    }

    operator fun component2(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 4)) {
            return director.invocationDispatch("-62eedd46", 4, this, *EmptyArgs.EMPTY) as Int
        }
        return amount
    }

    operator fun component3(): String {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 5)) {
            return director.invocationDispatch("-62eedd46", 5, this, *EmptyArgs.EMPTY) as String
        }
        return cloudTag
    }

    /**
     * Defaults are read through the getters, so a call with no arguments yields a new, equal
     * instance holding the current values.
     */
    fun copy(tag: String = this.tag, amount: Int = this.amount, cloudTag: String = this.cloudTag): GoodItemTag {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 6)) {
            return director.invocationDispatch("-62eedd46", 6, this, tag, amount, cloudTag) as GoodItemTag
        }
        return GoodItemTag(tag, amount, cloudTag)
    }

    override fun equals(other: Any?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 10)) {
            return director.invocationDispatch("-62eedd46", 10, this, other) as Boolean
        }

        // Identity shortcut first, then a type check, so null and foreign types return false
        // before any field is read.
        if (this === other) return true
        if (other !is GoodItemTag) return false

        // All three fields must match; the Strings compare by content, so two instances built from
        // equal texts and the same amount are equal.
        if (tag != other.tag) return false
        if (amount != other.amount) return false
        if (cloudTag != other.cloudTag) return false

        return true
    }

    override fun hashCode(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 9)) {
            return director.invocationDispatch("-62eedd46", 9, this, *EmptyArgs.EMPTY) as Int
        }

        // Combines the fields with the usual multiplier of 31, consistent with equals: tag hash h,
        // amount 5 and cloudTag hash c give (31*h+5)*31+c, and Int overflow wraps silently.
        var result = tag.hashCode()
        result = 31 * result + amount
        result = 31 * result + cloudTag.hashCode()
        return result
    }

    override fun toString(): String {
        val director = m__m
        if (director != null && director.isRedirect("-62eedd46", 8)) {
            return director.invocationDispatch("-62eedd46", 8, this, *EmptyArgs.EMPTY) as String
        }
        // Lists the fields in constructor order, as a data class would print them.
        return "GoodItemTag(tag=$tag, amount=$amount, cloudTag=$cloudTag)"
    }
}
