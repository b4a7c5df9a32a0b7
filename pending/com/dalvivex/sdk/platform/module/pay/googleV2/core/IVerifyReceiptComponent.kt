/*
 * Declares a serializable hook that takes a parameter map and reports either a PayVerifyEntity or
 * a Throwable through its callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import java.io.Serializable

interface IVerifyReceiptComponent : Serializable {
    fun onVerifyReceipt(
        params: Map<String, Any>,
        callback: ICallback
    )

    interface ICallback {
        fun onSuccess(entity: PayVerifyEntity)
        fun onError(error: Throwable)
    }
}
