/*
 * Closes the loading toast after the pay-plat fetch succeeds; the reply is ignored, so this only
 * ends the loading state.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply

/** 拉取 pay-plat 成功时关闭 loading 遮罩。 */
internal object CloseLoadingOnSuccess : (ListAppPayPlatReply) -> Unit {
    override fun invoke(reply: ListAppPayPlatReply) {
        ReplaceableUIManager.closeToastWithLoading()
    }
}
