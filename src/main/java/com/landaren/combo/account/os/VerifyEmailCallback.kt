/*
 * Forwards an email-verification result to an IInvokeCallback as a success, unless m__m redirects
 * index 0, in which case the result goes to invocationDispatch.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class VerifyEmailCallback(private val callback: IInvokeCallback) :
    IAccountModule.IResultCallback {
    override fun onResult(result: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // The result string, null included, is passed as the extra argument after a fixed
            // success message.
            callback.callbackSuccess("verify_email success", result)
        } else {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(result))
            return
        }
    }

    companion object {
        // Hotfix hook: when set, calls are redirected to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
