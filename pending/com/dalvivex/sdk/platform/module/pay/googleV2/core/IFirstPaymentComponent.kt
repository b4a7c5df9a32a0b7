/*
 * Declares a serializable hook that takes a parameter map and reports either a FirstPaymentEntity
 * or a Throwable through its callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import java.io.Serializable

interface IFirstPaymentComponent : Serializable {
    fun onFirstPayment(
        params: Map<String, Any>,
        callback: ICallback
    )

    interface ICallback {
        fun onSuccess(entity: FirstPaymentEntity)
        fun onError(error: Throwable)
    }
}
