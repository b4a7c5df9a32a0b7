/*
 * Gates the purchase of play-card items behind an age check for the payment task chain. The check
 * runs only when the stored "teenager_pay_tip" flag is on. It then asks RetrofitPayApi for adult
 * info, and a non-adult answer pauses the flow on a confirm dialog: ensure continues the chain and
 * cancel fails it. Every other path calls success with the params unchanged, including request
 * errors handled by LoginStatusErrorConsumer. The subscription is bound to the context's destroy.
 */
package pay.task

import android.app.Activity
import android.content.Context
import android.view.Gravity
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.net.ServiceLocator
import app.task.Task2
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import lifecycle.bindDestroy
import pay.api.RetrofitPayApi

class CheckConventionalGoodsTeenagerTask : Task2<PayParams>() {

    companion object {
        const val TEENAGER_REJECT_CODE = 1005
    }

    override val moduleName: String
        get() = "Payment"

    override val taskName: String
        get() = "CheckConventionalGoodsTeenagerTask"


    override fun run(context: Context, data: PayParams) {
        // Defaults to false, so the whole check is skipped unless the flag has been stored as
        // true.
        val teenagerPayTip = Box.getBoolean("teenager_pay_tip", false)
        val payItem = data.payItem
        // A null payItem makes the comparison false, so such params go straight to success without
        // a network call.
        if (payItem?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name && teenagerPayTip) {
            applySchedulers(
                ServiceLocator.create(RetrofitPayApi::class.java).adultInfo
            ).subscribe(
                {
                    val adultInfo = it.data
                    // A response with null data is treated like an adult and passes through.
                    if (adultInfo != null && !adultInfo.adult) {
                        // Loading is hidden while the dialog waits for the user, then shown again
                        // on ensure so later tasks start with it visible.
                        data.loading.dismiss()
                        // The context must be an Activity here; any other Context type throws
                        // ClassCastException on this cast.
                        MessageRemarkDialog(context as Activity).apply {
                            skipConfigBlur = true
                            messageGravity = Gravity.START
                            setTitleRaw(LanguageManager.formatArgs("comm_dialog_title_tip"))
                            // The dialog text comes from the server response, and it is empty when
                            // msg is null.
                            setMessage(it.data?.msg ?: "")
                            setCancelable(false)
                            setForceVertical(true)
                            setCancelText(LanguageManager.formatArgs("common_back"))
                            setEnsureText(LanguageManager.formatArgs("pay_continue_pay"))
                            setOnEnsure {
                                data.loading.show()
                                success(data)
                            }
                            setOnCancel {
                                // Cancel ends this task chain with the rejection code declared in
                                // the companion.
                                fail(TEENAGER_REJECT_CODE, "用户取消未成年提示")
                            }
                        }.show()
                    } else {
                        success(data)
                    }
                },
                // Errors do not block the payment flow
                LoginStatusErrorConsumer(false, false) { _, _, _ ->
                    success(data)
                }
            ).bindDestroy(context)
        } else {
            success(data)
        }
    }
}
