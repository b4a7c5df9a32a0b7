/*
 * Extends ApiErrorHandler so that an API error with code -100 logs the user out through
 * SdkLoginManager without a confirmation, shows the exception message as a toast and reports the
 * code, errorMessage and exception to mBlock. That path skips the superclass handling. Every other
 * code goes to the superclass. Both overrides can be handed to m__m instead.
 */
package com.landaren.gamecloud.torvinor

import app.error2.ApiErrorHandler
import app.error2.ApiException2 as ApiException
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LoginStatusErrorConsumer(
    private val mShowApiToast: Boolean = true,
    private val mShowBaseToast: Boolean = true,
    private val mBlock: (Int, String, Throwable) -> Unit = { _, _, _ -> }
) : ApiErrorHandler(mShowApiToast, mShowBaseToast, mBlock) {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onApiExceptionCall(apiException: ApiException) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("528ac072", 0)) {
            runtimeDirector.invocationDispatch("528ac072", 0, this, apiException)
            return
        }
        // -100: the login state is no longer valid, log out and notify
        if (apiException.code == -100) {
            SdkLoginManager.instance.logoutWithoutConfirm()
            showToast(apiException.message)
            // mBlock defaults to a no-op lambda, so a caller that passes no block gets only the
            // logout and the toast.
            mBlock.invoke(apiException.code, apiException.errorMessage, apiException)
            return
        }
        // Only codes other than -100 reach the superclass handler, which gets the same toast flags
        // and block.
        super.onApiExceptionCall(apiException)
    }

    // Unless it is redirected, this override does nothing, and the superclass logError is never
    // called from here.
    override fun logError(e: Throwable) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("528ac072", 1)) {
            runtimeDirector.invocationDispatch("528ac072", 1, this, e)
        }
    }
}
