/*
 * Builds the parameter maps for the email-binding account requests. Each map is passed through
 * HttpCompleteUtils.completeNotSign together with the SDK language and handed to the matching
 * AccountService call. Every method returns that call's Observable without subscribing.
 * emailCaptcha also builds a separate challenge string from its id and c, s and v arguments.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import rx.Observable

class BindEmailModel : ApiContract.BindEmail, ApiContract.CreateTicket,
        ApiContract.RiskyCheck {
    override fun check(
        actionType: String?,
        apiName: String?,
        email: String?,
        reserved: String?,
        username: String?,
    ): Observable<RiskyCheckEntity> {
        // All four keys go into the map even when their values are null.
        val params = HashMap<String, Any?>().apply {
            put("action_type", actionType)
            put("api_name", apiName)
            put("username", username)
            put("email", email)
        }

        return AccountService.check(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(params)
        )
    }

    override fun createTicket(
        accountId: String?,
        gameToken: String?,
        reserved: String?
    ): Observable<TicketEntity> {

        val params = HashMap<String, Any?>().apply {
            // Unlike check, whose action type is a caller argument, this request always sends the
            // fixed action "bind_email".
            put("action_type", "bind_email")
            put("account_id", accountId)
            put("game_token", gameToken)
        }

        return AccountService.createTicket(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(params)
        )
    }

    override fun bindEmail(
        ticket: String,
        captcha: String,
        email: String
    ): Observable<Any> {
        val params = HashMap<String, Any?>().apply {
            put("action_ticket", ticket)
            put("captcha", captcha)
            put("email", email)
        }

        return AccountService.bindEmail(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(params)
        )
    }

    override fun emailCaptcha(
        email: String?,
        id: String?,
        c: String?,
        s: String?,
        v: String?
    ): Observable<Any> {
        // The email and the fixed action go in the map, while the challenge values go into
        // geeTestScore instead.
        val params = HashMap<String, Any?>().apply {
            put("action_type", "bind_email")
            put("email", email)
        }

        // When c, s and v are all empty, an id of "7" gives "id=7;". If only some are empty,
        // Kotlin templates print a null as "null", giving for example "id=7;c=null;s=x;v=y".
        val geeTestScore =
                if (TextUtils.isEmpty(c) && TextUtils.isEmpty(s) && TextUtils.isEmpty(v)) {
                    "id=$id;"
                } else {
                    "id=$id;c=$c;s=$s;v=$v"
                }

        // The challenge string is a separate first argument and is not part of the completed
        // params.
        return AccountService.emailCaptcha(
            geeTestScore,
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.completeNotSign(params)
        )
    }
}
