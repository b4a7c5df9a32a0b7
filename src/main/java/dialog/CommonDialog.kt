package dialog

import android.app.Activity
import app.dialog2.MessageRemarkDialog

/**
 * The plain title / message / two-button dialog (confirm and cancel), on MessageRemarkDialog.
 * dialogId names the dialog to its caller (the black-list notice passes 40000); dialogTag is a
 * free label set by the caller.
 */
open class CommonDialog(activity: Activity, val dialogId: Int = 0) : MessageRemarkDialog(activity) {

    private var dialogTag: String? = null

    fun setDialogTag(tag: String) {
        dialogTag = tag
    }

    fun setTitleText(title: CharSequence) = setTitleRaw(title)

    fun setConfirmText(text: CharSequence) = setEnsureText(text)

    fun setOnConfirmListener(callback: () -> Unit) = setOnEnsure(callback)

    fun setCancelOnTouchOutside(cancel: Boolean) = setCanceledOnTouchOutside(cancel)
}
