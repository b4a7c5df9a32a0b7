/*
 * On a task error, closes the loading dialog with a plain dismiss, ignoring the code, message and
 * throwable.
 */
package pay.dialog

import app.dialog2.LoadingDialog

//任务出错时关闭loading
class TaskErrorDismissCallback(
    private val loadingDialog: LoadingDialog,
) : (Int, String, Throwable) -> Unit {

    override fun invoke(errorCode: Int, errorMsg: String, error: Throwable) {
        loadingDialog.dismiss()
    }
}
