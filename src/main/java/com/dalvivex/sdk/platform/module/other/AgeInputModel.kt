/*
 * Builds the request that sends an age-gate ticket id and birthday to the account service, and
 * returns the resulting observable without subscribing to it. A null ticket id or birthday is sent
 * as an empty string. The body is JSON, and the call uses the current SDK language.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable

class AgeInputModel : ApiContract.UpdateTicket {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * 更新ticket
     */
    override fun ageUpdateTicket(
        ticketId: String?,
        birthday: String?
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // When m__m is set and isRedirect(0) is true, the whole call goes to invocationDispatch,
        // and its result is returned in place of the request below.
        val ru = m__m
        if (ru != null && ru.isRedirect(0)) {
            return ru.invocationDispatch(0, this, arrayOf(ticketId, birthday)) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }
        val parms = mapOf(
            "ticket_id" to (ticketId ?: ""),
            "birthday" to (birthday ?: ""),
        )
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(parms))
        return AccountService.updateTicket(
            SdkConfig.getInstance().lang,
            requestBody
        )
    }
}
