/*
 * Builds the network calls for the account-selection login flow, each returning an Rx Observable
 * from AccountService. The SDK config language is read on every call, so a language change applies
 * to the next request. Token verification has two variants that send the same JSON body of uid and
 * token. The V2 variant and the ticket call return a Result-wrapped BaseResponse instead of the
 * bare entity.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.utils.JSONHelper
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable

class SelectAccountPluginModel : ApiContract.AutoLogin, ApiContract.GuestLogin, ApiContract.LoadTicket {

    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        // The caller builds the request body, and it is forwarded unchanged.
        return AccountService.guestLogin(SdkConfig.getInstance().lang, body)
    }

    override fun verifyToken(
        uid: String?,
        token: String?
    ): Observable<PhoneLoginEntity> {
        // A null uid or token stays in the map, so how it is serialized is left to JSONHelper.
        val kv = mapOf(
            "uid" to uid,
            "token" to token
        )
        // The map is serialized to a JSON string and sent with a UTF-8 JSON media type.
        return AccountService.autoLogin(
            SdkConfig.getInstance().lang,
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(kv))
        )
    }

    override fun ageLoadTicket(
        ticket: String?
    ): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        // The ticket is passed straight through, even when it is null.
        return AccountService.loadTicket(SdkConfig.getInstance().lang, ticket)
    }

    fun verifyTokenV2(
        uid: String?,
        token: String?
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        val kv = mapOf(
            "uid" to uid,
            "token" to token
        )
        // Sends the same request as verifyToken, but through autoLoginV2 and typed as
        // Result<BaseResponse<PhoneLoginEntity>>.
        return AccountService.autoLoginV2(
            SdkConfig.getInstance().lang,
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(kv))
        )
    }
}
