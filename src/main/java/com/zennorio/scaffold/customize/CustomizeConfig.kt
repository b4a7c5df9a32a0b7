/*
 * Bundles the settings for each customizable UI area into one immutable value; selectQueueDialog
 * reuses the same config type as the base dialog.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class CustomizeConfig(
    val dialog: BaseDialogConfig,
    val floatView: FloatViewConfig,
    val tip: TipConfig,
    val netStatusView: NetStatusViewConfig,
    val queueNews: QueueNews,
    val hintBubble: HintBubble,
    val homeNews: HomeNews,
    val homePage: HomePage,
    val selectQueueDialog: BaseDialogConfig,
    val guideBubble: GuideBubbleConfig,
    val paymentViewAnimation: PaymentViewAnimationConfig,
    val logoStartGameBtn: LogoStartGameBtnConfig,
    val payment: PaymentConfig
)
