/*
 * Lets the age validator resume a plain ticket load: success forwards the payload and ticket
 * response to the presenter's onLoadTicketContinue, and failure goes back to the
 * LoadTicketSubscriber that created this processor.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor

internal class LoadTicketProcessor constructor(private val presenter: FlexibleLoginPresenter<*, *>, private val payload:String,
                                               private val response: BaseResponse<AgeTicketEntity>, private val subscription: LoadTicketSubscriber):IAgeLoginTicketProcessor {
    override fun continueLoginTicketProcess() {
        presenter.onLoadTicketContinue(payload, response)
    }

    override fun continueErrorProcess(e: Throwable) {
        subscription.onError(e)
    }
}
