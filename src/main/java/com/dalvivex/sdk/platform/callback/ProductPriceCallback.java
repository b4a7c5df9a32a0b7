package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductPriceEntity;

import java.util.List;

/** The store prices of the asked products; the flag tells whether they came from the cache. */
public interface ProductPriceCallback {
    void onSuccess(List<ProductPriceEntity> products, boolean isCacheHit);

    void onFailed(String msg);
}
