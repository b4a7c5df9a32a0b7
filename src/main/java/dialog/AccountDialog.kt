package dialog

import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager

/**
 * Tells the player that the account's session is no longer valid; its one button ends the play
 * session through onConfirm. Back presses and outside taps don't close it.
 */
object AccountDialog {

    fun show(activity: AppCompatActivity, onConfirm: () -> Unit) {
        val dialog = MessageRemarkDialog(activity)
        dialog.setMessage(LanguageManager.translate("account_invalid_message"))
        dialog.setEnsureText(LanguageManager.translate("ok"))
        dialog.setCancelVisibleFlag(false)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnEnsure(onConfirm)
        dialog.show()
    }
}
