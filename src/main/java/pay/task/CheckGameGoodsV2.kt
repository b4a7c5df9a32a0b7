/*
 * Rechecks the selected game good with PayViewModel.checkGameGood before payment, with loading
 * shown during the request. On onSucceed, the fresh item replaces data.gameGoodItem and the task
 * succeeds. On onChange and onFailed, the task hides loading, builds a dialog with only an
 * acknowledge button, passes it to data.needAddToNoticeDialogBlock before showing it, and fails
 * with 1001 or 1002. A missing item fails with 1002 without calling the view model.
 */
package pay.task

import android.app.Activity
import android.content.Context
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.pay2.PayViewModel
import app.task.Task2
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback

class CheckGameGoodsV2(private val payViewModel: PayViewModel) : Task2<PayParams>() {

    companion object {
        const val CODE_GOODS_CHANGED = 1001
        const val CODE_LOAD_FAILED = 1002
    }

    override val moduleName: String
        get() = "Payment"

    override val taskName: String
        get() = "CheckGameGoodsV2"

    override fun run(context: Context, data: PayParams) {
        // Loading stays visible on the success path for the next task, and every failure path
        // dismisses it itself.
        data.loading.show()
        val gameGoodItem = data.gameGoodItem
        if (gameGoodItem == null) {
            data.loading.dismiss()
            // Reuses the load-failed code, so callers cannot tell a null item from a failed
            // request by code alone.
            fail(CODE_LOAD_FAILED, "gameGoodItem is null")
            return
        }
        payViewModel.checkGameGood(gameGoodItem, object : CheckGameGoodsCallback {
            override fun onChange() {
                data.loading.dismiss()
                val dialog = MessageRemarkDialog(context as Activity).apply {
                    skipConfigBlur = true
                    setTitleRaw(LanguageManager.formatArgs("goods_game_page_pay_error_dialog_title"))
                    setMessage(LanguageManager.formatArgs("goods_game_page_pay_error_dialog_status_change_content"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    setEnsureText(LanguageManager.formatArgs("common_i_know"))
                }
                // The dialog is handed to the params before show(), so the block receives it
                // before it is displayed.
                data.needAddToNoticeDialogBlock(dialog)
                dialog.show()
                // This is the only fail call here that passes the third argument as true; the
                // onFailed path omits it.
                fail(CODE_GOODS_CHANGED, "商品发生变化或已下架", true)
            }

            override fun onFailed() {
                data.loading.dismiss()
                val dialog = MessageRemarkDialog(context as Activity).apply {
                    skipConfigBlur = true
                    setTitleRaw(LanguageManager.formatArgs("goods_game_page_pay_error_dialog_title"))
                    setMessage(LanguageManager.formatArgs("goods_game_page_pay_error_dialog_request_failed_content"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    setEnsureText(LanguageManager.formatArgs("common_i_know"))
                }
                data.needAddToNoticeDialogBlock(dialog)
                dialog.show()
                fail(CODE_LOAD_FAILED, "商品加载失败")
            }

            override fun onSucceed(newGoodData: Any) {
                // A safe cast, so a result of any other type stores null while success is still
                // reported.
                data.gameGoodItem = newGoodData as? GameGoodItem
                success(data)
            }
        })
    }
}
