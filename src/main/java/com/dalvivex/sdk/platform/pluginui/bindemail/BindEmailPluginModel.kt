/*
 * Builds the account requests used to bind an email address. Each method puts its fields into a
 * parameter map, passes the map through HttpCompleteUtils.completeNotSign and sends it to the
 * matching AccountService call together with the SDK's current language. It then returns that
 * call's Observable without subscribing to it. The class keeps no state, so the calls are
 * independent of one another.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.text.TextUtils
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import rx.Observable

class BindEmailPluginModel : ApiContract.BindEmail, ApiContract.CreateTicket, ApiContract.RiskyCheck {
    override fun emailCaptcha(email: String?, captchaId: String?, challenge: String?, sessionId: String?, validate: String?): Observable<Any> {
        val params = hashMapOf("action_type" to "bind_email", "email" to email)
        // Only the id is sent when no captcha verification result is present
        return if (TextUtils.isEmpty(challenge) && TextUtils.isEmpty(sessionId) && TextUtils.isEmpty(validate)) {
            // This branch runs only when challenge, sessionId and validate are all null or empty,
            // and the trailing semicolon is kept; for example, captchaId "a1" gives "id=a1;".
            AccountService.emailCaptcha("id=$captchaId;",SdkConfig
                .getInstance().lang, HttpCompleteUtils.completeNotSign(params)
            )
        } else {
            // This branch runs when any of the three values is non-empty; for example, "a1", "c",
            // "s", "v" gives "id=a1;c=c;s=s;v=v".
            AccountService.emailCaptcha("id=$captchaId;c=$challenge;s=$sessionId;v=$validate",SdkConfig
                .getInstance().lang, HttpCompleteUtils.completeNotSign(params))
        }
    }

    override fun bindEmail(ticket: String, captcha: String, email: String): Observable<Any> {
        val params = hashMapOf("captcha" to captcha, "action_ticket" to ticket, "email" to email)
        return AccountService.bindEmail(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }

    override fun createTicket(accountId: String?, userToken: String?, uid: String?): Observable<TicketEntity> {
        val params = hashMapOf("account_id" to accountId, "action_type" to "bind_email", "game_token" to userToken)
        return AccountService.createTicket(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }

    override fun check(actionType: String?, apiName: String?, email: String?, mobile: String?, username: String?
    ): Observable<RiskyCheckEntity> {
        // Unlike emailCaptcha and createTicket, this map takes action_type from the caller instead
        // of fixing it to "bind_email".
        val params = hashMapOf(
            "action_type" to actionType,
            "api_name" to apiName,
            "username" to username,
            "email" to email
        )
        return AccountService.check(SdkConfig.getInstance().lang, HttpCompleteUtils.completeNotSign(params))
    }
}
