/*
 * Gives the "Common.LoadingToast" combo UI its single element: a notice whose text is
 * OSTools.getString("loading") and whose click handler does nothing. The event has no presenter,
 * only the shared NONE lifecycle.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

/**
 * 没有任何实质事件，就一个显示loading文字的Toast
 */
internal abstract class CommonLoadingToastUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast") {

    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE.INSTANCE

    companion object {
        /**
         * Only registers the element. Unlike showAlertUI in the alert event, it has no paired call
         * that shows the UI.
         */
        fun prepareUI() {
            ReplaceableUIManager.getInterfaceEvent("Common.LoadingToast").apply {
                elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.LoadingToast.Notice",
                        { _, _ -> },
                        OSTools.getString("loading"),
                        true,
                        null,
                    )
                )
            }
        }
    }
}
