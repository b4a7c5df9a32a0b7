/*
 * Dialog whose show and dismiss calls are routed through PopupManager's queue. The showSafely and
 * dismissSafely calls reach the real superclass show and dismiss only once the manager has marked
 * this instance as showing.
 */
package app.dialog

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog

class PopupDialog(
    activity: AppCompatActivity,
    private val priority: Int = PopupManager.PRIORITY_NORMAL,
) : MessageRemarkDialog(activity), DialogLifecycle {

    /**
     * A blank tag leaves the popup without duplicate suppression in PopupManager.
     */
    var popupTag: String = ""

    override fun getTag(): String = popupTag

    override fun priority(): Int {
        return priority
    }

    override fun showSafely() {
        if (PopupManager.isShowing(this)) {
            super.show()
        } else { // 未进入队列
            show()
        }
    }

    override fun dismissSafely() {
        if (PopupManager.isShowing(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    override fun show() {
        PopupManager.show(this)
    }

    override fun dismiss() {
        PopupManager.dismiss(this)
    }
}
