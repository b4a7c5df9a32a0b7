/*
 * Opens a payment dialog and keeps the state around it. show stores the purchase callback and then
 * calls showDialog, which builds a PayDialog around a PaymentDialogView2 and hands it this
 * manager. dismissDialog closes the dialog and clears the reference. Only an AppCompatActivity
 * context is accepted.
 */
package app.payment.ui

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import app.pay2.PayViewModel
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.zennorio.track.TrackPlayerRecharge
import java.io.Serializable
import pay.dialog.PayDialog
import pay.dialog.PaymentDialogView2

class PayDialogManager : Serializable {

    var dialog: PayDialog? = null
    /**
     * Defaults to a no-op so it can be invoked before show has run; each call to show overwrites
     * it.
     */
    var callback: (PayResult) -> Unit = {  }
    var selectedIndex: Int = 0

    fun dismissDialog() {
        dialog?.dismiss()
        // Clearing the reference lets a later showDialog start fresh and makes a repeated
        // dismissDialog do nothing through the safe call.
        dialog = null
    }

    companion object {

        const val serialVersionUID = 7247714666080613254L

        const val VERSION_1 = "v1"
        const val VERSION_2 = "v2"
        const val HOLDER_KEY = "holder_key"
    }

    /**
     * @param context 支付页面需要一个AppCompatActivity进行初始化
     * @param callback 内购请求后的回调
     * @param dialogOnTouch 支付Dialog的onTouch回调
     */
    fun show(
        context: Context,
        payViewModel: PayViewModel,
        callback: (PayResult) -> Unit = { _ -> },
        dialogOnTouch: (MotionEvent) -> Unit = { _ -> },
        dialogOnDismiss: (Int) -> Unit,
        source: TrackPlayerRecharge.Source,
        tabId: Int = 1
    ) {
        // Stored before the dialog is built, since the dialog receives this manager and can reach
        // the callback through it.
        this.callback = callback
        showDialog(context, payViewModel, dialogOnTouch, dialogOnDismiss, source, tabId)
    }

    fun showDialog(
        context: Context,
        payViewModel: PayViewModel,
        dialogOnTouch: (MotionEvent) -> Unit,
        dialogOnDismiss: (Int) -> Unit,
        source: TrackPlayerRecharge.Source,
        tabId: Int
    ) {
        // Any other Context, such as an application context, ends in a RuntimeException instead of
        // a dialog.
        if (context is AppCompatActivity) {
            val view = PaymentDialogView2()
            dialog = PayDialog(context, payViewModel, this, dialogOnTouch, dialogOnDismiss, source, view)
            dialog?.selectedTab = tabId
            dialog?.show()
        } else {
            throw (RuntimeException("非全屏幕的支付界面需要一个AppCompatActivity"))
        }
    }
}
