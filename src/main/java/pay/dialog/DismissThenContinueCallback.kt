/*
 * Closes the tip dialog, then resumes. A game good goes back to the view model's payGameGood; any
 * other product, or none, starts payment directly.
 */
package pay.dialog

import app.dialog2.TipDialog

//隐藏提示dialog，游戏类商品重新选择档位，否则继续支付
class DismissThenContinueCallback(
    private val tipDialog: TipDialog,
    private val payDialog: PayDialog,
) : () -> Unit {
    override fun invoke() {
        tipDialog.dismiss()
        if (payDialog.selectedProduct?.isGameGoods() == true) {
            payDialog.payViewModel.payGameGood(payDialog.selectedProduct)
        } else {
            payDialog.startPay()
        }
    }
}
