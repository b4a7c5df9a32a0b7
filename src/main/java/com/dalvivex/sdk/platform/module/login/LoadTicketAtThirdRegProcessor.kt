/*
 * Bridges the age-ticket check made after a third-party registration back into the presenter:
 * success hands the stored payload and response to onLoadTicketAtThirdRegContinue, and failure
 * routes the error to the originating subscriber.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor

internal class LoadTicketAtThirdRegProcessor constructor(private val presenter: FlexibleLoginPresenter<*, *>, private val payload:String,
                                               private val response: BaseResponse<AgeTicketEntity>, private val subscription: LoadTicketAtThirdRegSubscriber):IAgeLoginTicketProcessor {
    override fun continueLoginTicketProcess() {
        presenter.onLoadTicketAtThirdRegContinue(payload, response)
    }

    override fun continueErrorProcess(e: Throwable) {
        subscription.onError(e)
    }
}
