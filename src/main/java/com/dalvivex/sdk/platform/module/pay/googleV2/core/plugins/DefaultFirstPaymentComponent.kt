/*
 * Sends first-payment parameters to the account service and passes the result to the caller's
 * callback. The mutable map is copied into a read-only map and turned into a request body, then
 * posted with the SDK's current language. On success the FirstPaymentEntity goes to the callback;
 * on failure the throwable does.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent

class DefaultFirstPaymentComponent : IFirstPaymentComponent {
    override fun onFirstPayment(firstPaymentParams: MutableMap<String, Any>, callback: IFirstPaymentComponent.ICallback) {
        AccountService.firstPayment(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(firstPaymentParams.toMap()),
        ).subscribe(object : NoContextSubscriber<FirstPaymentEntity>() {
            override fun call(entity: FirstPaymentEntity) {
                callback.onSuccess(entity)
            }

            override fun onError(throwable: Throwable) {
                // The base subscriber handles the error first, and only then is the callback told
                // of the failure.
                super.onError(throwable)
                callback.onError(throwable)
            }
        })
    }
}
