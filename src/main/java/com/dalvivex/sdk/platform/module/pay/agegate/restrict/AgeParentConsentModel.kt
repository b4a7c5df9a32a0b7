/*
 * Builds the request that asks the server to send a parental-consent email for an age-gate ticket.
 * It wraps the ticket id in a one-key JSON object and posts it through AccountService with the
 * current SDK language. The observable it returns is subscribed by the presenter. The companion
 * m__m can take over the call when it claims index 0.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.restrict

import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.config.SdkConfig
import okhttp3.MediaType
import okhttp3.RequestBody
import rx.Observable

class AgeParentConsentModel : ApiContract.RequestParentConsent {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun ageRequestParentConsent(ticketId: String?): Observable<Result<BaseResponse<Any>>> {
        if (m__m != null && m__m!!.isRedirect(0)) {
            return m__m!!.invocationDispatch(0, this, arrayOf(ticketId)) as Observable<Result<BaseResponse<Any>>>
        }
        // A null ticket still produces the ticket_id key, with an empty value.
        val params = mapOf("ticket_id" to (ticketId ?: ""))
        val contentType = MediaType.parse("application/json; charset=utf-8")
        // This MediaType-first overload of RequestBody.create is the deprecated one, hence the
        // suppression above.
        val body: RequestBody = RequestBody.create(contentType, GsonUtils.toString(params))
        return AccountService.requestParentConsent(SdkConfig.getInstance().lang, body)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
