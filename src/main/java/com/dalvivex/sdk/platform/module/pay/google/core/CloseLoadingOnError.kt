/*
 * Closes the loading toast when fetching pay-plat fails; the throwable is ignored.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.plugin.ui.ReplaceableUIManager

/** pay-plat 拉取失败时关闭 loading 遮罩。 */
internal object CloseLoadingOnError : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
