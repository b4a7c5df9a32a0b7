/*
 * When the conventional-goods task chain finishes, closes the loading dialog through dismissSafely
 * with the pay dialog's activity; the chain itself is not used.
 */
package pay.dialog

import app.dialog2.LoadingDialog
import app.task.TaskChain
import com.landaren.zennorio.commonlib.utils.dismissSafely
import pay.task.PayParams

//常规物品处理完毕回调
class ConventionalDoneCallback(
    private val loadingDialog: LoadingDialog,
    private val payDialog: PayDialog,
) : Function1<TaskChain<PayParams>, Unit> {
    override fun invoke(chain: TaskChain<PayParams>) {
        loadingDialog?.dismissSafely(payDialog.activity)
    }
}
