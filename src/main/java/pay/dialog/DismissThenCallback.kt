package pay.dialog

import app.dialog2.TipDialog

/** 确认dialog消失下的回调
 *
 *  @param tipDialog 要消失的dialog
 *  @param then  确认dialog消失后执行的方法
 */
class DismissThenCallback(
    private val tipDialog: TipDialog,
    private val then: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The tip always closes before then() runs.
        tipDialog.dismiss()
        then()
    }
}
