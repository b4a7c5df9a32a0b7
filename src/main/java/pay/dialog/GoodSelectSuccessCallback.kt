/*
 * Handles a successful game-good selection task chain. The loading dialog is closed first in both
 * cases. If the processed gameGoodItem product data is present, it becomes the selected product
 * and is passed to payGameGood.
 */
package pay.dialog

import app.dialog2.LoadingDialog
import app.log.SoraLog
import app.task.TaskChain
import com.landaren.zennorio.commonlib.utils.dismissSafely
import pay.task.PayParams

//物品选择成功回调
class GoodSelectSuccessCallback(
    private val loadingDialog: LoadingDialog,
    private val payDialog: PayDialog,
) : Function2<PayParams, TaskChain<PayParams>, Unit> {
    override fun invoke(data: PayParams, t: TaskChain<PayParams>) {
        loadingDialog?.dismissSafely(payDialog.activity)
        //获取处理后的游戏类产品数据
        val productData = data.gameGoodItem?.productData
        // Missing product data is only logged, so the earlier selection stays in place.
        if (productData == null) {
            SoraLog.info("PayDialog activeGoodSelectItemOnClick: Payment task chain succeeded but gameGoodItem.productData is null")
        } else {
            //保存被选中的产品
            payDialog.selectedProduct = productData
            //更新选中的金额档位
            payDialog.payViewModel.payGameGood(payDialog.selectedProduct)
        }
    }
}
