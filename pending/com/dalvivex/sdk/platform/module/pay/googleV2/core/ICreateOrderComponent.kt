/*
 * Declares a serializable hook that creates an order from PayData and reports either a
 * CreateOrderEntity or a Throwable through its callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core

import com.torvinor.forMDKOS.data.PayData
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import java.io.Serializable

interface ICreateOrderComponent: Serializable {
    fun onCreateOrder(
        payInfo: PayData,
        callback: ICallback
    )

    interface ICallback {
        fun onSuccess(entity: CreateOrderEntity)
        fun onError(error: Throwable)
    }
}
