/*
 * Displays a plain toast for the "Common.Toast" event using the text of its notice element, with
 * no lifecycle presenter and no local close behaviour. Each member first offers the call to the
 * shared m__m director under its own index.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerRegisterToastUIEventUiEvent1(manager: DefaultElementsManager) :
    AbstractComboUIEvent<IUILifecycle>("Common.Toast", manager) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override val lifecyclePresenter: IUILifecycle get() {
        var runtimeDirectorx = m__m
        return if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>) as IUILifecycle
        } else {
            IUILifecycle.NONE.INSTANCE
        }
    }

    override fun show() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(1)) {
            runtimeDirectorx.invocationDispatch(1, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        // The text is read when show runs, so whatever the element holds at that moment is what
        // appears.
        val text = findElementById("Common.Toast.Notice").text
        ToastUtils.show(text)
    }

    override fun close() {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(2)) {
            // No return follows the dispatch because close has no local body to skip.
            runtimeDirectorx.invocationDispatch(2, this, EmptyArgs.EMPTY as Array<Any?>)
        }
    }
}
