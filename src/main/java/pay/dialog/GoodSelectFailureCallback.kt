/*
 * Handles a failed game-good selection task chain by closing the loading dialog and logging the
 * error code and message; canRetry and chain are not used.
 */
package pay.dialog

import app.dialog2.LoadingDialog
import app.log.SoraLog
import app.task.TaskChain
import com.landaren.zennorio.commonlib.utils.dismissSafely
import pay.task.PayParams

//物品选择失败回调
class GoodSelectFailureCallback(
    private val loadingDialog: LoadingDialog,
    private val payDialog: PayDialog,
) : (Int, String, Boolean, TaskChain<PayParams>) -> Unit {
    override fun invoke(
        errorCode: Int,
        errorMsg: String,
        canRetry: Boolean,
        chain: TaskChain<PayParams>
    ) {

        loadingDialog?.dismissSafely(payDialog.activity)

        SoraLog.info("PayDialog activeGoodSelectItemOnClick: taskChain failure, errorCode = $errorCode, errorMsg = $errorMsg")
    }
}
