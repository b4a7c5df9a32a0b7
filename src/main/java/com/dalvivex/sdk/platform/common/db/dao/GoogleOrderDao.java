/*
 * Declares the storage contract for locally kept purchase orders: single create, update and
 * replace, a bulk replace of a list, lookups by purchase token, store order number or in-SDK order
 * number, listing by time, product type or product id, and several deletions.
 */
package com.dalvivex.sdk.platform.common.db.dao;

import annotations.Nullable2;

import com.dalvivex.sdk.platform.entity.GoogleOrder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoogleOrderDao {

    void createOrder(@NotNull GoogleOrder googleOrder);

    void updateOrder(@NotNull GoogleOrder googleOrder);

    void replaceOrder(@NotNull GoogleOrder googleOrder);

    void replaceAllOrder(@NotNull List<GoogleOrder> orderList);

    @Nullable2
    List<GoogleOrder> getAllOrderByTime();

    /**
     * The product-type filter is declared nullable, whereas the product-id filter must not be
     * null.
     */
    @Nullable2
    List<GoogleOrder> getAllOrderByProductType(@Nullable2 String productType);

    @Nullable2
    List<GoogleOrder> getAllOrderByProductId(@NotNull String productId);

    @Nullable2
    GoogleOrder getOrderByToken(@Nullable2 String purchaseToken);

    @Nullable2
    GoogleOrder getOrderByGoogleOrderNo(@Nullable2 String googleOrderNo);

    @Nullable2
    GoogleOrder getOrderByMDKOrder(@Nullable2 String mdkOrderNo);

    void deleteOrderByGoodleOrderId(@Nullable2 String orderId);

    void deleteOrderByProductId(@Nullable2 String orderId);

    void deleteSuccessfulOrderByProductId(@Nullable2 String orderId);

    void deleteOriginOrdersByProductId(@Nullable2 String orderId);

}
