/*
 * Sends the parent email for an age-gate ticket: ageUpdateTicket builds a JSON body with the
 * ticket id, the email encrypted by RSAUtils.encryptByPublicKey and an empty birthday, then posts
 * it through AccountService.updateTicket with the configured language.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.needvpc

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.pay.agegate.RSAUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable

/**
 * 添加家长邮箱
 */
class AgeEmailInputModel : ApiContract.UpdateTicketForParentEmail {


    override fun ageUpdateTicket(ticketId: String?, email: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // A null ticket id or email becomes an empty string, and the empty email still goes
        // through encryption.
        val map = mapOf(
            "ticket_id" to (ticketId ?: ""),
            "parent_email" to RSAUtils.encryptByPublicKey(email ?: ""),
            "birthday" to "",
        )
        val json: String = GsonUtils.toString(map)
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        return AccountService.updateTicket(SdkConfig.getInstance().lang, requestBody)
    }
}
