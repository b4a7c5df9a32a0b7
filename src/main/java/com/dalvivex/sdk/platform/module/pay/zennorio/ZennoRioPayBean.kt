/*
 * Holds one payment order's details as a Gson-mapped data class, with each property bound to a
 * snake_case JSON key by @SerializedName. Every property is nullable, so readers must handle null
 * as well as the defaults.
 */
package com.dalvivex.sdk.platform.module.pay.zennorio

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor; amount
 * defaults to 0 and every String to an empty string.
 */
data class ZennoRioPayBean(
    /**
     * 价格
     */
    @SerializedName("amount")
    val amount: Int? = 0,
    /**
     * 商品 ID
     */
    @SerializedName("product_id")
    val productId: String? = "",
    /**
     * 货币交易类别
     */
    @SerializedName("currency")
    val currency: String? = "",
    /**
     * 商品名称
     */
    @SerializedName("product_name")
    val productName: String? = "",
    /**
     * 商品描述
     */
    @SerializedName("product_desc")
    val productDesc: String? = "",
    @SerializedName("expend")
    val expend: String? = "",
    /**
     * 回调地址
     */
    @SerializedName("notify_url")
    val notifyUrl: String? = "",
    @SerializedName("price_tier")
    val priceTier: String? = "",
    @SerializedName("goods_plat")
    val goodsPlat: String? = "",
    /**
     * 业务扩展字段
     */
    @SerializedName("biz_meta")
    val bizMeta: String? = "",
    /**
     * 角色ID
     */
    @SerializedName("role_id")
    val roleId: String? = "",
    /**
     * 区服标识
     */
    @SerializedName("region")
    val region: String? = ""
)
