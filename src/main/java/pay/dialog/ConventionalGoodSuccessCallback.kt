/*
 * Handles a successful conventional-goods task chain. If product data is present, it becomes the
 * pay dialog's selected product and the flow moves on to the wallet check and payment.
 */
package pay.dialog

import app.dialog2.LoadingDialog
import app.log.SoraLog
import app.task.TaskChain
import com.landaren.zennorio.commonlib.utils.dismissSafely
import pay.task.PayParams

//常规物品选择成功回调
class ConventionalGoodSuccessCallback(
    private val loadingDialog: LoadingDialog,
    private val payDialog: PayDialog,
) : Function2<PayParams, TaskChain<PayParams>, Unit> {

    override fun invoke(data: PayParams, t: TaskChain<PayParams>) {
        val productData = data.payItem?.productData
        if (productData == null) {
            // The loading dialog is closed only on this path; on success it stays open and is
            // handed to checkWalletAndPay.
            loadingDialog?.dismissSafely(payDialog.activity)
            SoraLog.info("PayDialog conventionalGoodsItemOnClick: Payment task chain succeeded but payItemBean.productData is null")
        } else {
            payDialog.selectedProduct = productData
            //检测钱包余额
            payDialog.checkWalletAndPay(loadingDialog)
        }
    }
}
