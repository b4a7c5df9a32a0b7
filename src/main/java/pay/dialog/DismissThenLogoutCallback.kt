/*
 * Closes the tip dialog, then logs out through SdkLoginManager without asking again.
 */
package pay.dialog

import app.dialog2.TipDialog
import com.landaren.gamecloud.torvinor.SdkLoginManager

//确认dialog消失后退出登录
class DismissThenLogoutCallback(
    private val tipDialog: TipDialog,
) : () -> Unit {
    override fun invoke() {
        tipDialog.dismiss()
        SdkLoginManager.instance.logoutWithoutConfirm()
    }

}
