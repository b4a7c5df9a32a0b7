/*
 * Lists payment outcome kinds, each bound to a lowercase string code given to its constructor;
 * reading that code can be taken over at runtime by a shared hot-patch director.
 */
package com.landaren.gamecloud.pay.module

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

enum class Type(type: String) {

    SUCCESS("success"),

    FAILED("failed"),

    UNKNOWN("unknown"),

    CANCEL("cancel"),

    NOT_INSTALL_WECHAT("not_install_wechat"),

    TIME_OUT("time_out"),

    ANTI_INDULGENCE("anti_indulgence"),

    SERVER_PAY_RISK("server_pay_risk"),

    ACCOUNT_ERROR("account_error");

    val type: String = type
        get() {
            val runtimeDirector = runtimeDirector
            // A non-null director that reports a redirect for index 0 supplies the code instead of
            // the stored field.
            if (runtimeDirector != null && runtimeDirector.isRedirect("-5a1dddfd", 0)) {
                return runtimeDirector.invocationDispatch("-5a1dddfd", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
