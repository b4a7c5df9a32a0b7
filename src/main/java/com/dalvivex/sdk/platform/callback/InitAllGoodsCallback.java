/*
 * Receives the full list of initialised goods entries on success, or the failing pay channel and
 * its error text.
 */
package com.dalvivex.sdk.platform.callback;

import com.dalvivex.sdk.platform.entity.InitAllGoodsEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface InitAllGoodsCallback {
    public void onSuccess(@NotNull List<InitAllGoodsEntity> list);

    public void onFailed(int payChannel, @NotNull String error);
}
