/*
 * Pluggable, serializable step that takes an object-valued parameter map. It reports through
 * ICallback with either a FirstPaymentEntity on success or a Throwable on error.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core;

import com.dalvivex.sdk.platform.entity.FirstPaymentEntity;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IFirstPaymentComponent extends Serializable {

    void onFirstPayment(@NotNull Map<String, Object> fromParams, @NotNull ICallback callback);

    interface ICallback {

        void onSuccess(@NotNull FirstPaymentEntity firstPayResult);

        void onError(@NotNull Throwable throwable);
    }
}
