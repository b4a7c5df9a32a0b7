/*
 * Pluggable, serializable step that creates an order from a string map plus PayData. It reports
 * asynchronously through ICallback, with either a CreateOrderEntity or a Throwable.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core;

import com.torvinor.forMDKOS.data.PayData;
import com.dalvivex.sdk.platform.entity.CreateOrderEntity;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ICreateOrderComponent extends Serializable {

    void onCreateOrder(@NotNull Map<String, String> from, @NotNull PayData data, @NotNull ICallback callback);

    /**
     * Both outcomes also receive the from map, so the callback gets the request parameters
     * alongside the result or error.
     */
    interface ICallback {
        void onSuccess(@NotNull Map<String, String> from, @NotNull CreateOrderEntity entity);

        void onError(@NotNull Map<String, String> from, @NotNull Throwable throwable);
    }

}
