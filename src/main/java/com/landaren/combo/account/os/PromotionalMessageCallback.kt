/*
 * Turns the OS channel's promotional-message result into a reply on an IInvokeCallback. A failure
 * becomes the fixed PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED code, and a success passes the channel's
 * own status through. Each method runs its body only when m__m does not redirect its index;
 * otherwise its arguments go to invocationDispatch.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class PromotionalMessageCallback(
    private val callback: IInvokeCallback
) : IOSChannelModule.IPromotionalMessageCallback {
    override fun onFailure(reason: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            // A null reason is replaced by a fixed English text, so the receiver always gets a
            // message.
            callback.callback(IAccountModule.PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED, reason ?: "Showing promotional message failed")
        } else {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(reason))
            return
        }
    }

    override fun onSuccess(status: Int, message: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            // The status is forwarded unchanged, and a null message becomes an empty string.
            callback.callback(status, message ?: "")
        } else {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(status, message))
            return
        }
    }

    companion object {
        // Hotfix hook: when set, calls are redirected to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
