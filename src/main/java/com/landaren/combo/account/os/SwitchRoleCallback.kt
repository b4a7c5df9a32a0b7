/*
 * Turns the account module's switch-role outcome into a reply on an IInvokeCallback and ends the
 * SWITCH_ROLE performance action to match. Each method runs its body only when m__m is null or
 * does not redirect its index, which is 1 for failure and 0 for success. Otherwise its arguments
 * go to invocationDispatch.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class SwitchRoleCallback(private val callback: IInvokeCallback) :
    IAccountModule.ISwitchRoleCallback {
    override fun onFailed(code: Int, e: Exception) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            // The reply is always -104 with a fixed text; code and e are passed on only when the
            // call is redirected.
            callback.callback(-104, "mdk switch role failed")
            ComboInternal.performanceModule()?.onActionEnd(
                "SWITCH_ROLE",
                "FAILURE"
            )
        } else {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any>(code, e))
            return
        }
    }

    override fun onSuccess(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            callback.callbackSuccess(message)
            // ComboLoginManager is told after the caller has its reply, and the action is then
            // ended with no explicit end type.
            ComboLoginManager.switchRoleSuccess()
            ComboInternal.performanceModule()?.onActionEnd("SWITCH_ROLE")
        } else {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(message))
            return
        }
    }

    companion object {
        // Hotfix hook: when set, calls are redirected to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
