/*
 * Declares the storage contract for GoogleOrder records, looked up by product type, product id,
 * token, Google order number or MDK order, with create, replace, update and delete operations.
 */
package com.dalvivex.sdk.platform.common.db.dao

import com.dalvivex.sdk.platform.entity.GoogleOrder

interface GoogleOrderDao {

    /**
     * Apart from getAllOrderByProductId, every keyed lookup and delete here takes a nullable
     * String, so callers can pass an absent key straight through.
     */
    fun getAllOrderByTime(): List<GoogleOrder>?

    fun getAllOrderByProductType(productType: String?): List<GoogleOrder>?

    fun getAllOrderByProductId(productId: String): List<GoogleOrder>?

    fun getOrderByToken(token: String?): GoogleOrder?

    fun getOrderByGoogleOrderNo(googleOrderNo: String?): GoogleOrder?

    fun getOrderByMDKOrder(mdkOrder: String?): GoogleOrder?

    fun deleteSuccessfulOrderByProductId(productId: String?)

    fun deleteOriginOrdersByProductId(productId: String?)

    fun createOrder(order: GoogleOrder)

    fun deleteOrderByGoodleOrderId(googleOrderNo: String?)

    fun deleteOrderByProductId(productId: String?)

    fun replaceOrder(order: GoogleOrder)

    fun updateOrder(order: GoogleOrder)

    fun replaceAllOrder(orders: List<GoogleOrder>)
}
