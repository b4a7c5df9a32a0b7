/*
 * Handles a failed login on the home page: it hides the loading text, clears the user session,
 * logs out without a confirmation prompt and unpauses the page.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.input.UserSession

class LoginErrorCallback(private val page: MainGameHomePage) : (Int, String, Throwable) -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    
    override fun invoke(code: Int, msg: String, error: Throwable) {
        if (runtimeDirector?.isRedirect("27953adc", 0) == true) {
            runtimeDirector?.invocationDispatch("27953adc", 0, this, code, msg, error)
            return
        }

        // code, msg and error reach only a redirect target; the local path ignores them.
        page.binding.tvLoading.setGone()
        UserSession.clearSession()
        SdkLoginManager.instance.logoutWithoutConfirm()
        page.setPaused(false)
    }

}
