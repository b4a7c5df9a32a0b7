/*
 * When invoked as a no-argument function, closes the home page's popup window, doing nothing if
 * there is none or it is not showing.
 */
package com.landaren.zennorio.main.page

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class DismissPopupAction(private val page: MainGameHomePage) : () -> Unit {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    
    override operator fun invoke() {
        this.runAction()
    }
    
    fun runAction() {
        if (runtimeDirector?.isRedirect("5637027e", 0) == true) {
            runtimeDirector?.invocationDispatch("5637027e", 0, this, *EmptyArgs.EMPTY)
            return
        }

        val popupWindow = this.page.getPopupWindow()
        // getPopupWindow is read a second time for the dismiss, so that second read goes through a
        // null-safe call.
        if (popupWindow != null && popupWindow.isShowing) this.page.getPopupWindow()?.dismiss()
    }

}
