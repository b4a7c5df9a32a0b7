/*
 * Pluggable, serializable step that receives a verify-result map. It reports through ICallback
 * with either a PayVerifyEntity on success or a Throwable on error.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core;

import com.dalvivex.sdk.platform.entity.PayVerifyEntity;

import java.io.Serializable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IVerifyReceiptComponent extends Serializable {

    void onVerifyReceipt(@NotNull Map<String, Object> verifyResult, @NotNull ICallback callback);

    interface ICallback {

        void onSuccess(@NotNull PayVerifyEntity payVerifyEntity);

        void onError(@NotNull Throwable throwable);
    }
}
