/*
 * Posts receipt verification parameters, encoded as a request body with the SDK's current
 * language, to the account service. The resulting PayVerifyEntity or throwable is handed to the
 * caller's callback.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.plugins

import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent

class DefaultVerifyReceiptComponent : IVerifyReceiptComponent {
    override fun onVerifyReceipt(verifyParams: MutableMap<String, Any>, callback: IVerifyReceiptComponent.ICallback) {
        AccountService.payVerify(SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(verifyParams.toMap()),
        ).subscribe(object : NoContextSubscriber<PayVerifyEntity>() {
            override fun call(entity: PayVerifyEntity) { callback.onSuccess(entity) }

            override fun onError(throwable: Throwable) {
                // The base subscriber's error handling runs first, and the callback hears of the
                // failure after it.
                super.onError(throwable)
                callback.onError(throwable)
            }
        })
    }
}
