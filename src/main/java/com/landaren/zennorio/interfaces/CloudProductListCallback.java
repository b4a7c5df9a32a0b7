/*
 * Callback contract reporting a product list lookup, either as a non-null PayGoodsBean on success
 * or as a non-null error message.
 */
package com.landaren.zennorio.interfaces;

import androidx.annotation.Keep;

import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean;

import org.jetbrains.annotations.NotNull;

@Keep
public interface CloudProductListCallback {

    void onGetSuccess(@NotNull PayGoodsBean bean);

    void onGetFailure(@NotNull String errorMsg);

}
