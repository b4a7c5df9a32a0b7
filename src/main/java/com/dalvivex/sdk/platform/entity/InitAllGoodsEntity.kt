/*
 * Pairs a goods id with a no-discount goods id, both mutable and nullable, and renders them in
 * toString. Each getter, setter and toString checks the shared m__m director with its own index:
 * getters use 0 and 2, setters use 1 and 3, and toString uses 4. A redirected call goes to
 * invocationDispatch and skips the normal body.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InitAllGoodsEntity constructor(
        goodsId: String? = null,
        noDiscountGoodsId: String? = null) {

    @field:SerializedName(value = "goods_id")
    var goodsId: String? = goodsId
        get() {
            val runtimeDirector = InitAllGoodsEntity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, arrayOf()) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = InitAllGoodsEntity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                // The new value is passed as the only argument. Returning here leaves the backing
                // field unchanged, so a later get that is not redirected still sees the old value.
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    @field:SerializedName(value = "no_discount_goods_id")
    var noDiscountGoodsId: String? = noDiscountGoodsId
        get() {
            val runtimeDirector = InitAllGoodsEntity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                return runtimeDirector.invocationDispatch(2, this, arrayOf()) as String?
            }
            return field
        }
        set(value) {
            val runtimeDirector = InitAllGoodsEntity.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    override fun toString(): String {
        val runtimeDirector = InitAllGoodsEntity.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            // The result is cast to a non-null String, so a null dispatch result throws.
            return runtimeDirector.invocationDispatch(4, this, arrayOf()) as String
        }
        // Reads through the getters rather than the fields, so redirected getters also change this
        // text. With nothing set, it prints goodsId=null and noDiscountGoodsId=null.
        return "InitAllGoodsEntity(goodsId=${this.goodsId}, noDiscountGoodsId=${this.noDiscountGoodsId})"
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
