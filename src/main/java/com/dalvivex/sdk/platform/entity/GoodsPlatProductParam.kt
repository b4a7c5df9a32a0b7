/*
 * Holds the values for a product query: a currency, an auth key and version, and optional lists of
 * goods ids and goods types. All of them are fixed at construction and are null by default. Each
 * getter first asks the shared companion field m__m whether its own index is redirected. If it is,
 * the value comes from invocationDispatch; otherwise the getter returns the backing field. The
 * @field annotations put the JSON names on the backing fields, where Gson reads them, so the keys
 * come out as snake_case names such as auth_key.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GoodsPlatProductParam constructor(
        currency: String? = null,
        authKey: String? = null,
        authVersion: String? = null,
        goodsIdList: List<String>? = null,
        goodsTypeList: List<String>? = null) {

    /**
     * Indices 0 to 4 are set by hand in declaration order, one per getter, so a new property would
     * need the next unused index, 5.
     */
    @field:SerializedName(value = "currency")
    val currency: String? = currency
        get() {
            val runtimeDirector = GoodsPlatProductParam.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                // The cast is checked, so a dispatch result that is neither a String nor null
                // throws ClassCastException.
                return runtimeDirector.invocationDispatch(0, this, arrayOf()) as String?
            }
            return field
        }

    @field:SerializedName(value = "auth_key")
    val authKey: String? = authKey
        get() {
            val runtimeDirector = GoodsPlatProductParam.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                return runtimeDirector.invocationDispatch(1, this, arrayOf()) as String?
            }
            return field
        }

    @field:SerializedName(value = "auth_version")
    val authVersion: String? = authVersion
        get() {
            val runtimeDirector = GoodsPlatProductParam.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, arrayOf()) as String?
            }
            return field
        }

    @field:SerializedName(value = "goods_id_list")
    val goodsIdList: List<String>? = goodsIdList
        get() {
            val runtimeDirector = GoodsPlatProductParam.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                // Only the List type is checked at runtime, because element types are erased; a
                // wrong element type shows up only when an item is read.
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(3, this, arrayOf()) as List<String>?
            }
            return field
        }

    @field:SerializedName(value = "goods_type_list")
    val goodsTypeList: List<String>? = goodsTypeList
        get() {
            val runtimeDirector = GoodsPlatProductParam.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(4, this, arrayOf()) as List<String>?
            }
            return field
        }

    /**
     * m__m stays null until something assigns it, and while it is null every getter simply returns
     * its field.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
