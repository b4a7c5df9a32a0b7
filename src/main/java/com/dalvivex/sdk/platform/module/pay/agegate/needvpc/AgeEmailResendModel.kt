/*
 * Builds the resend-email request for an age-gate ticket. The ticket id is put in a one-entry map,
 * serialised with GsonUtils into a JSON body, and posted through AccountService.resendEmail with
 * the language from SdkConfig.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable

class AgeEmailResendModel : ApiContract.ResendEmail{
    override fun ageResendEmail(ticketId: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // A null ticket id is sent as "", so the body always carries the ticket_id key.
        val mapsOf = mapOf(
                Pair("ticket_id", ticketId ?: "")
        )
        val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toString(mapsOf)
        )
        return AccountService.resendEmail(SdkConfig.getInstance().lang, body)
    }
}
