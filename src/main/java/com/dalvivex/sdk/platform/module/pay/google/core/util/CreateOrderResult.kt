/*
 * Pairs a GoogleOrder with the CreateOrderEntity it was built alongside, returned together.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder

internal data class CreateOrderResult(
    val googleOrder: GoogleOrder,
    val createOrderEntity: CreateOrderEntity
)
