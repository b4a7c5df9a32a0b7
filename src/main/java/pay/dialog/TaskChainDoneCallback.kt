/*
 * Once the task chain is done, closes the loading dialog through dismissSafely with the pay
 * dialog's activity; the chain argument is unused.
 */
package pay.dialog

import app.dialog2.LoadingDialog
import app.task.TaskChain
import com.landaren.zennorio.commonlib.utils.dismissSafely
import pay.task.PayParams

//任务执行完毕回调
class TaskChainDoneCallback(
    private val loadingDialog: LoadingDialog,
    private val payDialog: PayDialog,
) : Function1<TaskChain<PayParams>, Unit> {
    override fun invoke(chain: TaskChain<PayParams>) {
        loadingDialog?.dismissSafely(payDialog.activity)
    }
}
