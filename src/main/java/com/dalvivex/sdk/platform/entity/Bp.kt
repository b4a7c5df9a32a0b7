/*
 * Holds one nullable type string that Gson reads and writes under the JSON key "type". The getter,
 * the setter and toString each check the static m__m director first. When it is set and isRedirect
 * is true for that member's index, the call goes to invocationDispatch instead of the backing
 * field.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class Bp(type: String? = null) {
    @SerializedName("type")
    var type: String? = type
        get() {
            val m__m = Bp.m__m
            // Index 0 belongs to this getter and 1 to the setter, so the director is asked about
            // each member separately.
            if (null != m__m && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = Bp.m__m
            if (null != m__m && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        val m__m = Bp.m__m
        if (null != m__m && m__m.isRedirect(2)) {
            return m__m.invocationDispatch(
                2,
                this as Any,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            return "Bp(type=$type)"
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
