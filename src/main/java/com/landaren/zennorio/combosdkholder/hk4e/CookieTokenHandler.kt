/*
 * Takes a cookie token as a one-argument function and stores it in UserSession, logging only its
 * length so the token itself never reaches the log; an empty token is logged but not stored.
 */
package com.landaren.zennorio.combosdkholder.hk4e

import app.input.UserSession
import app.log.SoraLog

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object CookieTokenHandler : Function1<String, Unit> {

    override fun invoke(token: String) {
        // RUNTIME DIRECTOR PARAMS
        val m__m = CookieTokenHandler.m__m

        // When a RuntimeDirector is set and reports a redirect for this key and index,
        // invocationDispatch handles the call and the body below is skipped.
        if (m__m != null && m__m.isRedirect("-2e9bc661", 0)) {
            m__m.invocationDispatch("-2e9bc661", 0, this, token)
            return
        }
        SoraLog.debug("getCookieTokenCloud: token length = ${token.length}")
        if (token.isNotEmpty()) {
            UserSession.updateCookieToken(token)
        }
    }

    // RUNTIME DIRECTOR PARAMS
    @JvmField
    var m__m: RuntimeDirector? = null
}
