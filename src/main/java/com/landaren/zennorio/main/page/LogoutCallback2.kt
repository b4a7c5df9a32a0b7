/*
 * Logout listener whose cancel, failure and success callbacks each do nothing unless
 * runtimeDirector redirects them, at indexes 0, 1 and 2 in declaration order.
 */
package com.landaren.zennorio.main.page

import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class LogoutCallback2: IAccountModule.ILogoutCallback {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }


    
    override fun onCancel() {
        if (runtimeDirector?.isRedirect("27953add", 0) == true) {
            runtimeDirector?.invocationDispatch("27953add", 0, this, *EmptyArgs.EMPTY)
            return
        }

    }
    
    override fun onFailed(n: Int, e: Exception) {
        // Only a redirect target sees the failure code and exception; locally the outcome is
        // dropped.
        if (runtimeDirector?.isRedirect("27953add", 1) == true) {
            runtimeDirector?.invocationDispatch("27953add", 1, this, n, e)
            return
        }

    }
    
    override fun onSuccess(msg: String) {
        if (runtimeDirector?.isRedirect("27953add", 2) == true) {
            runtimeDirector?.invocationDispatch("27953add", 2, this, msg)
            return
        }

    }

}
