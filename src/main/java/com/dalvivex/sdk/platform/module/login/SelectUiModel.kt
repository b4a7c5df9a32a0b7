/*
 * Network side of the selection screen. Each method sends one request through AccountService,
 * always with SdkConfig's current language, and returns the resulting Observable. Guest login
 * forwards a ready-made body. The two token checks build a JSON body from uid and token. The
 * ticket load passes the token as is. Indices 0 to 3 in the companion's m__m director can redirect
 * each method in turn, replacing its result.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable

class SelectUiModel : ApiContract.AutoLogin, ApiContract.GuestLogin, ApiContract.LoadTicket {
    /**
     * Guest login
     */
    override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any>(body)) as Observable<GuestLoginEntity>
        }
        // The body is passed on unchanged, so the caller builds it.
        return AccountService.guestLogin(SdkConfig.getInstance().lang, body)
    }

    /**
     * Auto login
     */
    override fun verifyToken(
        uid: String?,
        token: String?
    ): Observable<PhoneLoginEntity> {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            return runtimeDirector!!.invocationDispatch(1, this, arrayOf<Any?>(uid, token)) as Observable<PhoneLoginEntity>
        }
        // The body is a JSON object with keys "uid" and "token", sent as application/json in
        // UTF-8; verifyTokenV2 builds the same body.
        val map = mapOf("uid" to uid, "token" to token)
        return AccountService.autoLogin(
            SdkConfig.getInstance().lang,
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(map))
        )
    }

    /**
     * Uses the same request body as verifyToken but calls autoLoginV2 and returns
     * Result<BaseResponse<PhoneLoginEntity>>. Callers therefore get the wrapped response with its
     * return code, not just the entity. This method is not part of the ApiContract interfaces.
     */
    fun verifyTokenV2(
        uid: String?,
        token: String?
    ): Observable<Result<BaseResponse<PhoneLoginEntity>>> {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            return runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(uid, token)) as Observable<Result<BaseResponse<PhoneLoginEntity>>>
        }
        val map = mapOf("uid" to uid, "token" to token)
        return AccountService.autoLoginV2(
            SdkConfig.getInstance().lang,
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONHelper.toJSONString(map))
        )
    }

    /**
     * Need load ticket
     */
    override fun ageLoadTicket(token: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
            return runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any?>(token)) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }
        return AccountService.loadTicket(SdkConfig.getInstance().lang, token)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
