/*
 * Listens for back presses on the loading toast and answers each one by calling
 * ReplaceableUIManager.closeToastWithLoading(). If the shared m__m director redirects index 0, it
 * takes the call instead.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerRegisterLoadingToastUIEvent1 : DefaultActivityLikeListener() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        ReplaceableUIManager.closeToastWithLoading()
    }
}
