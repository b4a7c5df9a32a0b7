/*
 * Verifies the selected pay item with PayViewModel.checkPayItem before payment continues, as one
 * Task2 step over PayParams. Loading is shown first and stays up on success, when the checked item
 * replaces data.payItem and the params go to next. On a changed-item or failed callback, loading
 * is dismissed and a non-cancelable notice dialog is built, handed to
 * data.needAddToNoticeDialogBlock and shown. The task then ends through fail with one of the two
 * codes in the companion.
 */
package pay.task

import android.app.Activity
import android.content.Context
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.pay2.PayViewModel
import app.task.Task2
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback

/**
 * 校验商品是否可售卖
 */
class CheckGoodsTask(
    private val payViewModel: PayViewModel,
) : Task2<PayParams>() {

    override val taskName: String
        get() = "CheckGoodsTask"
    override val moduleName: String
        get() = "Payment"

    override fun run(context: Context, data: PayParams) {
        data.loading.show()
        val payItem = data.payItem
        // A missing item cannot be checked, so this ends with the load-failed code without calling
        // the view model.
        if (payItem == null) {
            data.loading.dismiss()
            fail(CODE_GOODS_LOAD_FAILED, "gameGoodItem is null")
            return
        }
        payViewModel.checkPayItem(payItem, object : CheckGameGoodsCallback {
            override fun onSucceed(newGoodData: Any) {
                // A result that is not a PayItemBean leaves payItem null, yet the chain still
                // continues.
                data.payItem = newGoodData as? PayItemBean
                next(data)
            }

            override fun onChange() {
                data.loading.dismiss()
                // The cast requires run to receive an Activity context; any other Context throws
                // here.
                val messageRemarkDialog = MessageRemarkDialog(context as Activity).apply {
                    skipConfigBlur = true
                    setTitleRaw(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_title"))
                    setMessage(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_content"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    setEnsureText(LanguageManager.getString("good_cloud_page_not_purchasable_dialog_button"))
                }
                // The dialog is passed to the params' block before it is shown, in this branch and
                // in the failed branch alike.
                data.needAddToNoticeDialogBlock.invoke(messageRemarkDialog)
                messageRemarkDialog.show()
                fail(CODE_GOODS_CHANGED, "商品发生变化或已下架", true)
            }

            override fun onFailed() {
                data.loading.dismiss()
                val messageRemarkDialog = MessageRemarkDialog(context as Activity).apply {
                    skipConfigBlur = true
                    setTitleRaw(LanguageManager.getString("goods_game_page_pay_error_dialog_title"))
                    setMessage(LanguageManager.getString("goods_game_page_pay_error_dialog_request_failed_content"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    setEnsureText(LanguageManager.getString("common_i_know"))
                }
                data.needAddToNoticeDialogBlock.invoke(messageRemarkDialog)
                messageRemarkDialog.show()
                fail(CODE_GOODS_LOAD_FAILED, "商品加载失败")
            }
        })
    }

    companion object {
        const val CODE_GOODS_LOAD_FAILED = 1002
        const val CODE_GOODS_CHANGED = 1001
    }
}
