/*
 * Every field has an empty or zero default, so callers set only the fields they have; m__m starts
 * null.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 埋点所需只读数据快照。
 */
data class WebCheckoutTrackingData(
    val orderNum: String = "",
    val goodsId: String = "",
    val currency: String = "",
    val amount: Int = 0,
    val ifOutBuy: Boolean = false,
    val payLifecycleId: String = "",
    val createOrderRetcode: Int = 0,
    val createOrderMessage: String = "",
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
