/*
 * Wraps the goods_list array of a response as a nullable, mutable list of InitAllGoodsEntity
 * items. The getter, setter and toString use indices 0, 1 and 2 on the shared m__m director. They
 * fall back to the backing field when the director is null or does not redirect that index.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class InitAllGoodsEntityResponse constructor(
        goodsList: List<InitAllGoodsEntity>? = null) {

    @field:SerializedName(value = "goods_list")
    var goodsList: List<InitAllGoodsEntity>? = goodsList
        get() {
            val runtimeDirector = InitAllGoodsEntityResponse.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                // The cast checks only that the result is a List; it does not check that the items
                // are InitAllGoodsEntity.
                @Suppress("UNCHECKED_CAST")
                return runtimeDirector.invocationDispatch(0, this, arrayOf()) as List<InitAllGoodsEntity>?
            }
            return field
        }
        set(value) {
            val runtimeDirector = InitAllGoodsEntityResponse.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    override fun toString(): String {
        val runtimeDirector = InitAllGoodsEntityResponse.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf()) as String
        }
        // The list's toString calls each item's toString, which gives for example
        // goodsList=[InitAllGoodsEntity(goodsId=a, noDiscountGoodsId=null)].
        return "InitAllGoodsEntityResponse(goodsList=${this.goodsList})"
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
