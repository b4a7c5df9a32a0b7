/*
 * IExitCallback whose two methods do nothing of their own: each only checks the hotfix hook and
 * forwards its arguments when redirected, so by default exit success and failure are both ignored.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class EmptyExitCallback : IAccountModule.IExitCallback {

    companion object {
        // Hotfix hook; calls go to it when it redirects this method
        @JvmField
        var m__m: RuntimeDirector? = null

    }

    override fun onSuccess(message: String) {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.EmptyExitCallback.m__m
        // onSuccess checks index 1 and onFailed index 0 under the same key, so each method is
        // looked up on its own.
        if (runtimeDirector != null && runtimeDirector.isRedirect("23861d1", 1)) {
            runtimeDirector.invocationDispatch("23861d1", 1, this, message)
            return
        }
    }

    override fun onFailed(code: Int, e: Exception) {

        val runtimeDirector = com.landaren.gamecloud.playcenter.third.EmptyExitCallback.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("23861d1", 0)) {
            runtimeDirector.invocationDispatch("23861d1", 0, this, code, e)
            return
        }
    }
}
