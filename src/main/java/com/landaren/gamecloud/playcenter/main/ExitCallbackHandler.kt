/*
 * Implements IAccountModule's exit callback, and both methods only hand their arguments to m__m's
 * invocationDispatch when isRedirect accepts key "7acdb3ca" with index 0 or 1.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ExitCallbackHandler : IAccountModule.IExitCallback {

    companion object {
        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onFailed(errorCode: Int, exception: Exception) {
        // With no director, or with isRedirect returning false, onFailed and onSuccess return
        // without doing anything.
        val director = m__m
        if (director != null && director.isRedirect("7acdb3ca", 0)) {
            director.invocationDispatch("7acdb3ca", 0, this, errorCode, exception)
            return
        }
    }

    override fun onSuccess(message: String) {
        val director = m__m
        if (director != null && director.isRedirect("7acdb3ca", 1)) {
            director.invocationDispatch("7acdb3ca", 1, this, message)
            return
        }
    }
}
