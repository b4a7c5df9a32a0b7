/*
 * Declares the channel-side operations for product lists, guardian and real-name checks, and
 * promotional messages; each query reports back through one of the nested callback interfaces,
 * which deliver either a failure or a success payload.
 */
package com.landaren.combo.account.os;

import annotations.Nullable2;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IOSChannelModule {

    void getProductList(@Nullable2 String productIds, @Nullable2 String extraInfo, @NotNull IProductListCallback callback);

    void getProductListFromGoodsPlat(@Nullable2 String params, @NotNull IGoodsListCallback callback);

    void needGuardian();

    void needRealName();

    void setProducts(@Nullable2 String products, @NotNull IProductListCallback callback);

    void showPromotionalMessage(@NotNull IPromotionalMessageCallback callback);

    /**
     * Unlike the other two callbacks, both outcomes here carry an int code, and success passes an
     * untyped Object payload rather than a product list.
     */
    public static interface IGoodsListCallback {
        void onFailure(int code, @Nullable2 String message);

        void onSuccess(int code, @Nullable2 Object data);
    }

    public static interface IProductListCallback {
        void onFailure(@Nullable2 String message);

        void onSuccess(@NotNull List<? extends Map<String, ? extends Object>> products);
    }

    public static interface IPromotionalMessageCallback {
        void onFailure(@Nullable2 String message);

        void onSuccess(int code, @Nullable2 String message);
    }
}
