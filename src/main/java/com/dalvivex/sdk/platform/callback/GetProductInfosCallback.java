package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.ProductInfoEntity;

import java.util.List;

/** The store's details of the asked products. */
public interface GetProductInfosCallback {
    void onSuccess(List<ProductInfoEntity> products);

    void onFailed(String msg);
}
