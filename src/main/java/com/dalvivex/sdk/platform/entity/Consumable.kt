/*
 * Models a consumable record of five optional values, mapped to snake_case JSON keys for Gson.
 * Each getter, each setter and toString first look up the shared static m__m director. When
 * isRedirect is true for their own index, they hand the call to invocationDispatch; otherwise they
 * use the backing field. Gson reads and fills the backing fields directly, so deserialization
 * skips these checks. Every constructor parameter defaults to null, so an empty instance has all
 * five fields null.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class Consumable(count: Int? = null,
                 resetMode: Int? = null,
                 cycleCount: Int? = null,
                 purchasedCount: Int? = null,
                 resetUntil: String? = null) {
    @SerializedName("count")
    var count: Int? = count
        get() {
            val m__m = Consumable.m__m
            // The count getter checks index 0 and its setter index 1. The pairs continue in order:
            // resetMode uses 2 and 3, cycleCount 4 and 5, purchasedCount 6 and 7, resetUntil 8 and
            // 9, and toString 10.
            if (null != m__m && m__m.isRedirect(0)) {
                // The dispatched result is cast to Int?, so a null reply passes through, while a
                // reply of any other type throws ClassCastException.
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(1)) {
                // The new value travels as the only element of the argument array, and on this
                // path the backing field is left untouched.
                m__m.invocationDispatch(1, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("reset_mode")
    var resetMode: Int? = resetMode
        get() {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(
                    2,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("cycle_count")
    var cycleCount: Int? = cycleCount
        get() {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(
                    4,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("purchased_count")
    var purchasedCount: Int? = purchasedCount
        get() {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(
                    6,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    /**
     * Kept as a raw string; nothing in this class parses or checks its format.
     */
    @SerializedName("reset_until")
    var resetUntil: String? = resetUntil
        get() {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(
                    8,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Consumable.m__m
            if (null != m__m && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        val m__m = Consumable.m__m
        if (null != m__m && m__m.isRedirect(10)) {
            return m__m.invocationDispatch(
                10,
                this as Any,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            // Reads each value through its getter, so redirected getters also shape this text.
            // Null fields print as the word null; for example, Consumable() gives
            // Consumable(count=null, resetMode=null, cycleCount=null, purchasedCount=null,
            // resetUntil=null).
            return "Consumable(count=" + count + ", resetMode=" + resetMode + ", cycleCount=" + cycleCount + ", purchasedCount=" + purchasedCount + ", resetUntil=" + resetUntil + ")"
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
