/*
 * Decides whether to warn about queue waiting before payment goes on, using the queueGuide of the
 * game good item or, failing that, of the pay item. A disabled or absent guide continues at once,
 * and a guide without queue length shows a plain confirm dialog. Otherwise queue info for the
 * watch and default queue types is fetched, and a QueueDialog appears only when the watch queue is
 * long enough. Confirming in either dialog re-shows loading and calls next, and cancelling calls
 * fail with the cancel code. Every other outcome, including a request error, continues to next.
 */
package pay.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import app.config2.ResourceIds
import app.dialog2.MessageRemarkDialog
import app.error2.ApiErrorHandler
import app.language2.LanguageManager
import app.net.ServiceLocator
import app.task.Task2
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoReqBody
import com.landaren.zennorio.interfaces.pay.http.entity.QueueInfo
import lifecycle.bindDestroy
import pay.api.RetrofitPayApi
import pay.dialog.QueueDialog

/**
 *  排队预期管理
 */
class CheckQueueGuideTask : Task2<PayParams>() {
    override val taskName: String
        get() = "CheckQueueGuide"
    override val moduleName: String
        get() = "Payment"

    @SuppressLint("CheckResult")
    override fun run(context: Context, data: PayParams) {
        val queueGuideFromDataGameGood = data.gameGoodItem?.queueGuide
        // The game good item wins over the pay item for both the guide and the product id.
        var queueGuide = queueGuideFromDataGameGood ?: data.payItem?.queueGuide
        val productIdFromGameGood = data.gameGoodItem?.itemId
        var productIdFromPayItem = data.payItem?.productData?.productId
        val productId = productIdFromGameGood ?: productIdFromPayItem
        if (queueGuide == null || queueGuide.enable.not()) {
            // 无排队预期管理，或者未启用，则跳过下一步
            next(data)
            return
        }
        val guide = queueGuide // 转未空类型
        if (guide.showQueueLength.not()) {
            // 不用展示队列长度，直接返回
            data.loading.dismiss()
            val messageRemarkDialog =
                MessageRemarkDialog(context as Activity).apply {
                    setTitleRaw(guide.title)
                    setEnsureText(LanguageManager.getString("payment_queue_alert_continue_payment_btn"))
                    setCancelVisibleFlag(false)
                    setShowClose(true)
                    setCancelable(false)
                    messageColor = ResourceIds.Colors.text_btn_queue_number_default
                    setOnEnsure {
                        data.loading.show()
                        next(data)
                    }
                    // The extra callback ends the task as a cancellation rather than continuing.
                    setOnExtra {
                        fail(CODE_QUEUE_GUIDE_CANCELLED, "排队预期管理提示弹窗取消购买")
                    }
                }
            messageRemarkDialog.show()
        } else {
            // 需要拿队列负载状态
            val api = ServiceLocator.create(RetrofitPayApi::class.java)
            // Both types are requested in one call, watch type first.
            val queueType = listOf(guide.watchQueueType, guide.defaultQueueType)
            api.getQueueInfo(
                GetQueueInfoReqBody(productId ?: "", queueType)
            ).applySchedulers().subscribe({
                val responseEntity = it.data
                var watchQueueInfo: QueueInfo? = null
                var defaultQueueInfo: QueueInfo? = null
                val newQueueInfo = responseEntity?.queueInfo
                if (responseEntity != null && newQueueInfo != null) {
                    // A later entry of the same type overwrites an earlier one, and if both guide
                    // types are equal, one entry fills both.
                    newQueueInfo.forEach { queueInfo ->
                        if (queueInfo.queueType == guide.watchQueueType) {
                            watchQueueInfo = queueInfo
                        }
                        if (queueInfo.queueType == guide.defaultQueueType) {
                            defaultQueueInfo = queueInfo
                        }
                    }
                    if (watchQueueInfo != null && defaultQueueInfo != null) {
                        // Only the watch queue length is compared: with a threshold of 50, a
                        // length of 50 shows the dialog and 49 continues.
                        if ((watchQueueInfo?.queueLen ?: 0) >= guide.queueLengthThreshold) {
                            data.loading.dismiss()
                            // A finishing or destroyed Activity gets no dialog, and the purchase
                            // simply continues.
                            if ((context as Activity).isFinishing.not() && context.isDestroyed.not()) {
                                val queueDialog = QueueDialog(
                                    context,
                                    watchQueueInfo,
                                    defaultQueueInfo,
                                    guide.title,
                                    {
                                        data.loading.show()
                                        next(data)
                                    },
                                    {
                                        fail(CODE_QUEUE_GUIDE_CANCELLED, "排队预期管理提示弹窗取消购买")
                                    }
                                )
                                queueDialog.show()
                            } else {
                                next(data)
                            }
                        } else {
                            next(data)
                        }
                    } else {
                        next(data)
                    }
                } else {
                    next(data)
                }
            }, ApiErrorHandler(false, false) { _, _, _ ->
                next(data)
            }).bindDestroy(context)
        }
    }

    companion object {
        /**
         * 排队预期管理提示弹窗点击取消
         */
        const val CODE_QUEUE_GUIDE_CANCELLED = 1003
    }
}
