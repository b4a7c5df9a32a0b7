/*
 * Converts a re-created order into a JwtReloadResult by copying the entity's jwt and turning a
 * null order number into an empty string.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.module.pay.webcheckout.JwtReloadResult

/**
 * 把重新下单的结果转成 [JwtReloadResult]：取新订单的 jwt 与订单号（订单号为空时用空串）。
 */
internal object RecreateOrderForJwtReload : (CreateOrderResult) -> JwtReloadResult {
    override fun invoke(result: CreateOrderResult): JwtReloadResult =
        JwtReloadResult(jwt = result.createOrderEntity.jwt, orderNo = result.createOrderEntity.orderNo ?: "")
}
