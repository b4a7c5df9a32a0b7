/*
 * Carries the result of a JWT reload; isSuccess can be answered by the RuntimeDirector in m__m
 * instead of the local check.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * JWT 重拉结果
 */
data class JwtReloadResult(
    val jwt: String = "",
    val orderNo: String = "",
    val retcode: String = "",
    val message: String = "",
) {
    val isSuccess: Boolean
        get() {
            val runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            }
            // Success needs a non-blank jwt and a blank retcode, so a jwt that comes with any
            // retcode still fails.
            return jwt.isNotBlank() && retcode.isBlank()
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
