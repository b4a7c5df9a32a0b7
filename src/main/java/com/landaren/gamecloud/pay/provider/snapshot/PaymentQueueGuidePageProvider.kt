package com.landaren.gamecloud.pay.provider.snapshot

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.interfaces.pay.http.entity.QueueInfo
import pay.dialog.QueueDialog
import app.language2.LanguageManager

/**
 * Callers resolve this provider by this route path, so changing it breaks every lookup that uses
 * the old string.
 */
@Route(
    path = "/paymentQueueGuide/paymentQueueGuide",
    name = "PaymentQueueGuidePageProvider"
)
class PaymentQueueGuidePageProvider : IPageProvider {


    @JvmField
    var dialog: QueueDialog? = null


    /**
     * Each parameter falls back on its own; a value of the wrong type is treated as missing
     * because "as?" yields null.
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {


        // Queue info for the play card, falls back to a mock value
        val watchQueueInfo: QueueInfo =
            params["watchQueueInfo"] as? QueueInfo ?: mockQueue(120)

        // Default queue info, falls back to a mock value
        val defaultQueueInfo: QueueInfo =
            params["defaultQueueInfo"] as? QueueInfo ?: mockQueue(800)

        // Title, falls back to the translated play card queue name
        val title: String =
            params["title"] as? String
                ?: LanguageManager.translate("payment_queue_alert_playcard_queue_name")


        // closePage can only dismiss the dialog stored by the most recent openPage call.
        dialog = QueueDialog(
            activity = activity,
            watchQueueInfo = watchQueueInfo,
            defaultQueueInfo = defaultQueueInfo,
            title = title,
            onBtnClick = {
            },
            onCloseClick = {
            }
        )

        dialog?.show()
    }

    override fun closePage() {
        dialog?.dismiss()
        // Clearing the reference makes a second closePage call do nothing.
        dialog = null
    }


    // ===== mock =====
    private fun mockQueue(seconds: Long): QueueInfo {
        // Fallback uses the "playcard" key; openPage passes 120 for the play card and 800 for the
        // default queue.
        return QueueInfo(
            "playcard",
            seconds
        )
    }
}
