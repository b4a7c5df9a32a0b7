/*
 * Network side of third-party, guest and age-ticket login: each method passes the current language
 * from SdkConfig, together with its request data, to an AccountService call and returns the
 * Observable that call gives back. The only state is m__m, which lets each method, under its index
 * 0 to 3, be handed to invocationDispatch in the same way as the login activity's methods.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import okhttp3.RequestBody
import rx.Observable

open class FlexibleLoginModel() : ApiContract.ThirdPartyLogin, ApiContract.GuestLogin, ApiContract.LoadTicket {
    override fun ageLoadTicket(ticket: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, arrayOf<Any?>(ticket)) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }
        // A null ticket is passed to loadTicket unchanged.
        return AccountService.loadTicket(SdkConfig.getInstance().getLang(), ticket)
    }

    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>(body)) as Observable<GuestLoginEntity>
        }
        return AccountService.guestLogin(SdkConfig.getInstance().getLang(), body)
    }

    override fun thirdPartyLogin(thirdParty: String?, accessToken: String?): Observable<ThirdPartyLoginEntity> {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>(thirdParty, accessToken)) as Observable<ThirdPartyLoginEntity>
        }
        // A LinkedHashMap keeps thirdparty ahead of access_token in the map given to
        // HttpCompleteUtils.completeNotSign, and null values are stored as they are.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map.put("thirdparty", thirdParty)
        map.put("access_token", accessToken)
        return AccountService.thirdPartyLogin(SdkConfig.getInstance().getLang(), HttpCompleteUtils.completeNotSign(map))
    }

    /**
     * Sends the same fields as thirdPartyLogin to the V2 call, but the entity comes wrapped in
     * BaseResponse and Result, as in ageLoadTicket. It overrides nothing, so it is reachable only
     * through this class, not through the ApiContract interfaces.
     */
    fun thirdPartyLoginV2(thirdParty: String?, accessToken: String?): Observable<Result<BaseResponse<ThirdPartyLoginEntity>>> {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf<Any?>(thirdParty, accessToken)) as Observable<Result<BaseResponse<ThirdPartyLoginEntity>>>
        }
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map.put("thirdparty", thirdParty)
        map.put("access_token", accessToken)
        return AccountService.thirdPartyLoginV2(SdkConfig.getInstance().getLang(), HttpCompleteUtils.completeNotSign(map))
    }

    companion object {
        /** When set, calls may be redirected to a runtime patch. */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
