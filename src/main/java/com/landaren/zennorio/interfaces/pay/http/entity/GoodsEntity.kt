/*
 * Gson model for a goods list response: a GoodsEntity holds a nullable list of GoodsItem, and each
 * item may hold one Bonus. GoodsEntity, GoodsItem and Bonus each have their own static m__m,
 * shared by every instance of that class, and each uses its own key string in the redirect calls.
 * Within a class, each property owns two indices, the even one for its getter and the next odd one
 * for its setter. Gson fills fields by reflection rather than through these setters, so a redirect
 * affects Kotlin callers but not parsing.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Wrapper for the goods list response. Each property's getter and setter checks m__m for a
 * redirect before touching the field.
 */
class GoodsEntity {
    /**
     * Set on the class, not per instance, so assigning it switches every GoodsEntity at once. Null
     * means no accessor is redirected.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Null when the response has no "goods_items" key. Callers must handle both null and an empty
     * list.
     */
    @SerializedName("goods_items")
    @Expose
    var goodsItems: List<GoodsItem>? = null
        get() {
            // Reading the static once into a local keeps the null check and the dispatch on the
            // same director, even if m__m is reassigned in between.
            val director = m__m
            if (director != null && director.isRedirect("-4da9677", 0)) {
                // The cast checks only that the dispatched result is a List or null. Element types
                // are not checked here.
                return director.invocationDispatch("-4da9677", 0, this, *EmptyArgs.EMPTY) as List<GoodsItem>?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-4da9677", 1)) {
                // A redirected setter hands the value to the director and returns, so the backing
                // field keeps its old value.
                director.invocationDispatch("-4da9677", 1, this, value)
                return
            }
            field = value
        }

    /**
     * Nested but not inner, so it needs no GoodsEntity instance. Its m__m is separate from the
     * outer class's, and setting one leaves the other untouched.
     */
    class GoodsItem {
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        /**
         * Empty strings stand in for missing keys here and in the other string fields of this
         * class, so callers see "" rather than null.
         */
        @SerializedName("goods_id")
        @Expose
        var goodsId: String = ""
            get() {
                val director = m__m
                // Index 0 here and 1 in the setter below. Each later property takes the next pair,
                // up to 12 and 13 for bonus.
                if (director != null && director.isRedirect("-4e8539f2", 0)) {
                    return director.invocationDispatch("-4e8539f2", 0, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 1)) {
                    director.invocationDispatch("-4e8539f2", 1, this, value)
                    return
                }
                field = value
            }

        @SerializedName("goods_name")
        @Expose
        var goodsName: String = ""
            get() {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 2)) {
                    return director.invocationDispatch("-4e8539f2", 2, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 3)) {
                    director.invocationDispatch("-4e8539f2", 3, this, value)
                    return
                }
                field = value
            }

        /**
         * Defaults to "Normal" rather than empty when the response omits "goods_type".
         */
        @SerializedName("goods_type")
        @Expose
        var goodsType: String = "Normal"
            get() {
                val director = m__m
                // A director that returns something other than a String makes this cast throw a
                // ClassCastException instead of returning the default.
                if (director != null && director.isRedirect("-4e8539f2", 4)) {
                    return director.invocationDispatch("-4e8539f2", 4, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 5)) {
                    // As with the other setters, the "Normal" default stays in the field when this
                    // branch runs.
                    director.invocationDispatch("-4e8539f2", 5, this, value)
                    return
                }
                field = value
            }

        @SerializedName("unit")
        @Expose
        var unit: String = ""
            get() {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 6)) {
                    return director.invocationDispatch("-4e8539f2", 6, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 7)) {
                    director.invocationDispatch("-4e8539f2", 7, this, value)
                    return
                }
                field = value
            }

        @SerializedName("tier_id")
        @Expose
        var tierId: String = ""
            get() {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 8)) {
                    return director.invocationDispatch("-4e8539f2", 8, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 9)) {
                    director.invocationDispatch("-4e8539f2", 9, this, value)
                    return
                }
                field = value
            }

        @SerializedName("goods_desc")
        @Expose
        var goodsDesc: String = ""
            get() {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 10)) {
                    return director.invocationDispatch("-4e8539f2", 10, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 11)) {
                    director.invocationDispatch("-4e8539f2", 11, this, value)
                    return
                }
                field = value
            }

        /**
         * Stays null when the item has no "bonus" object, so this must be checked before reading
         * bonusDesc or bonusUnit.
         */
        @SerializedName("bonus")
        @Expose
        var bonus: Bonus? = null
            get() {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 12)) {
                    // The nullable cast lets a redirect return null, so callers still need the
                    // null check even when the field holds a Bonus.
                    return director.invocationDispatch("-4e8539f2", 12, this, *EmptyArgs.EMPTY) as Bonus?
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("-4e8539f2", 13)) {
                    director.invocationDispatch("-4e8539f2", 13, this, value)
                    return
                }
                field = value
            }

    }

    /**
     * Bonus attached to a GoodsItem under the "bonus" key. Its accessors check m__m for a redirect
     * the same way the item's do.
     */
    class Bonus {
        /**
         * Bonus has its own director and key, so redirecting GoodsItem accessors leaves reading an
         * item's bonus fields unredirected, and the reverse.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        @SerializedName("bonus_desc")
        @Expose
        var bonusDesc: String = ""
            get() {
                val director = m__m
                // Bonus indices start again at 0, since the key string, not the index alone, picks
                // the class.
                if (director != null && director.isRedirect("4a2d0524", 0)) {
                    return director.invocationDispatch("4a2d0524", 0, this, *EmptyArgs.EMPTY) as String
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("4a2d0524", 1)) {
                    director.invocationDispatch("4a2d0524", 1, this, value)
                    return
                }
                field = value
            }

        /**
         * An integer, unlike the string "unit" on GoodsItem. It is 0 when "bonus_unit" is absent.
         */
        @SerializedName("bonus_unit")
        @Expose
        var bonusUnit: Int = 0
            get() {
                val director = m__m
                if (director != null && director.isRedirect("4a2d0524", 2)) {
                    // The dispatched value must be a boxed Integer. Other number types such as
                    // Long fail this cast.
                    return director.invocationDispatch("4a2d0524", 2, this, *EmptyArgs.EMPTY) as Int
                }
                return field
            }
            set(value) {
                val director = m__m
                if (director != null && director.isRedirect("4a2d0524", 3)) {
                    director.invocationDispatch("4a2d0524", 3, this, value)
                    // The field is not written in this branch, so a later plain read returns the
                    // previous value.
                    return
                }
                field = value
            }

    }

}
