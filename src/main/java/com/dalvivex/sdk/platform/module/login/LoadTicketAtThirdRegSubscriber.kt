/*
 * Hands the ticket response fetched after third-party registration, with its headers, to the age
 * validator, which resumes the flow through a processor built here.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

import okhttp3.Headers

/**
 *@Description 第三方登录成功后，从loadticket接口校验年龄流程
 */
internal class LoadTicketAtThirdRegSubscriber(private val presenter: FlexibleLoginPresenter<*, *>, private val payload: String) : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
    /**
     * Keeps the base error handling and also records an unknown age-gate error for login.
     */
    override fun handleOnError(throwable: Throwable?) {
        super.handleOnError(throwable)
        MDKOSTracker.traceAgeGate(
            AgeGateEvent.TYPE_LOGIN,
            AgeGateEvent.STAGE_UNKNOWN_ERROR
        )
    }

    override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
        // The processor holds this subscriber, so a failed age check comes back through onError
        // here.
        AgeValidator.ageCheckTicket(headers, t, LoadTicketAtThirdRegProcessor(presenter, payload, t, this))
    }
}
