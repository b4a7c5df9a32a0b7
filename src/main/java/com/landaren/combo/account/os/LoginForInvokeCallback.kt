/*
 * Adapts the account module's login callback to an invoke callback. Cancel and failure both call
 * LogRetentionHelper.resetLrsag first, then report LOGIN_CANCEL or LOGIN_FAILED, and end the LOGIN
 * performance action with a status. Success forwards the entity as a response map and ends the
 * action with no status.
 */
package com.landaren.combo.account.os

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.platform.utilities.LogRetentionHelper

class LoginForInvokeCallback(private val callback: IInvokeCallback) : IAccountModule.ILoginCallback {
    override fun onCancel() {
        LogRetentionHelper.resetLrsag()
        callback.callback(IAccountModule.LOGIN_CANCEL, "mdk-os login cancel")
        // When performanceModule returns null, the safe call skips recording the action end.
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "CANCEL")
    }

    override fun onFailed(code: Int, e: Exception) {
        LogRetentionHelper.resetLrsag()
        callback.callback(IAccountModule.LOGIN_FAILED, e.message ?: "login failed")
        ComboInternal.performanceModule()?.onActionEnd("LOGIN", "FAILURE")
    }

    override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
        callback.callbackSuccess(message, entity.toResponseMap())
        ComboInternal.performanceModule()?.onActionEnd("LOGIN")
    }

}
