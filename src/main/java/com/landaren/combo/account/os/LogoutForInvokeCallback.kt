/*
 * Maps logout outcomes onto an invoke callback: each handler answers the caller first, then ends
 * the "LOGOUT" performance action and records the matching tracker stage, with success also
 * clearing local login state.
 */
package com.landaren.combo.account.os

import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.dalvivex.sdk.platform.trace.MDKOSTracker

/**
 * Cancel reports -105, failure -104; tracker codes are 2 success, 3 failure, 4 cancel.
 */
class LogoutForInvokeCallback(private val callback: IInvokeCallback) : IAccountModule.ILogoutCallback {
    override fun onCancel() {
        callback.callback(IAccountModule.LOGOUT_CANCEL, "miHoYo sdk logout cancel")

        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "CANCEL")
        MDKOSTracker.trackLogout(MDKOSTracker.LogoutEvent.STAGE_LOGOUT_CANCEL)
    }

    override fun onFailed(code: Int, e: Exception) {
        // A null exception message is sent as an empty string, unlike login failure, which
        // substitutes fixed text.
        callback.callback(IAccountModule.LOGOUT_FAILED, e.message ?: "")

        // If performanceModule() returns null, the action end is skipped but the tracker stage is
        // still recorded.
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT", "FAILURE")
        MDKOSTracker.trackLogout(MDKOSTracker.LogoutEvent.STAGE_LOGOUT_FAILURE)
    }

    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
        // Local logout state is cleared only on success, after the caller is notified.
        ComboLoginManager.logoutSuccess()

        ComboInternal.performanceModule()?.onActionEnd("LOGOUT")
        MDKOSTracker.trackLogout(MDKOSTracker.LogoutEvent.STAGE_LOGOUT_SUCCESS)
    }

}
