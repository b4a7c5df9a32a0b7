/*
 * Receives a pay channel's product list, flagged as cached or fresh, or that channel's failure
 * message.
 */
package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GetGoodsListCacheCallback {
    public void onSuccess(int payChannel, boolean isCache, @NotNull List<GoodsPlatProductEntity> list);

    public void onFailed(int payChannel, @NotNull String error);
}
