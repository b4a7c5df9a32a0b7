/*
 * Stores a cookie token from the oversea call path in UserSession under its own redirect key
 * "-2e9bc662" and log tag; an empty token is logged with its length and then dropped.
 */
package com.landaren.zennorio.combosdkholder.hk4e

import app.input.UserSession
import app.log.SoraLog

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object OverseasCookieTokenHandler : Function1<String, Unit> {

    override fun invoke(token: String) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = OverseasCookieTokenHandler.m__m

        // A redirect hands the token to invocationDispatch and skips the local logging and
        // storing.
        if (m__m != null && m__m.isRedirect("-2e9bc662", 0)) {
            m__m.invocationDispatch("-2e9bc662", 0, this, token)
            return
        }
        SoraLog.debug("getCookieTokenCloudOS: token length = ${token.length}")
        if (token.isNotEmpty()) {
            UserSession.updateCookieToken(token)
        }
    }

    // RUNTIME DIRECTOR PARAMS
    @JvmField
    var m__m: RuntimeDirector? = null
}
