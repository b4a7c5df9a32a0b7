/*
 * Declares payment and product queries, and each one reports through its own callback type, not a
 * return value.
 */
package com.torvinor.forMDKOS.module.abstraction;

import annotations.Nullable2;

import com.torvinor.forMDKOS.data.PayData;
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback;
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback;
import com.dalvivex.sdk.platform.callback.PayCallback;
import com.dalvivex.sdk.platform.callback.ProductPriceCallback;
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IPayModule {
    void pay(@NotNull PayData payData, @NotNull PayCallback payCallback);

    /**
     * Either string may be null, but the callback must not be.
     */
    void getProductList(@Nullable2 String str, @Nullable2 String str2, @NotNull ProductPriceCallback productPriceCallback);

    void setProducts(@Nullable2 String str, @NotNull GetProductInfosCallback getProductInfosCallback);

    void getProductListFromGoodsPlat(@Nullable2 String str, @NotNull GetGoodsListCallback getGoodsListCallback);

    void showPromotionalMessage(@NotNull PromotionalMessageCallback promotionalMessageCallback);

    /**
     * Takes a non-null list of strings and has no callback, so this method gives the caller no
     * completion signal.
     */
    void updateProductListCache(@NotNull List<String> list);
}
