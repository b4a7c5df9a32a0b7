/*
 * Builds the modal dialogs shown for error codes and lost connections. createErrorCodeDialog gets
 * an error code mapper from the SdkHolder service and, through the mapper's callback, builds
 * either a common error dialog with the mapper's texts or a disconnect dialog. Each dialog is a
 * BackDismissDialog subclass that hands back presses to the caller's backPressed lambda and
 * ignores outside touches.
 */
package app.playcenter

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import app.language2.LanguageManager

object DialogFactory {
    fun createErrorCodeDialog(
        activity: AppCompatActivity,
        errCode: Int,
        unknownNotice: String? = null,
        backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog?{
        // Returns null when SdkHolder has no service or the service gives no mapper, so callers
        // must cope with getting no dialog.
        val mapper = SdkHolder.getService()?.obtainErrorCodeMapper() ?: return null
        // The callback receives the mapper's classification of errCode and its texts; common
        // errors get the configurable dialog, everything else the fixed disconnect dialog.
        return mapper.createErrorDialog(errCode) { isCommonError, title, msg, ensure, cancel ->
            if (isCommonError) {
                createCommonDialog(activity, title, msg, ensure, cancel, errCode, backPressed = backPressed)
            } else {
                createDisconnectDialog(activity, errCode, backPressed)
            }
        }
    }

    fun createCommonDialog(
        activity: AppCompatActivity,
        title: String? = null,
        msg: String? = null,
        ensure: String? = null,
        cancel: String? = null,
        errCode: Int = 0,
        backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog {
        return ErrorDialog(activity, backPressed).apply {
            if (!TextUtils.isEmpty(title)) setTitleRaw(title!!)
            if (!TextUtils.isEmpty(msg))  {
                setMessage(msg!!)
                // The raw message is replaced by the translated template that embeds msg and
                // errCode, so an errCode of 0 shows msg unchanged while, say, 1005 shows it with
                // the code.
                if (errCode != 0) {
                    setMessage(LanguageManager.translate("game_common_error_message", msg, errCode))
                }
            }
            if (!TextUtils.isEmpty(ensure)) setEnsureText(ensure!!)
            // Missing cancel text hides the cancel button rather than leaving it with a default
            // label.
            if (TextUtils.isEmpty(cancel)) setCancelVisibleFlag(false) else setCancelText(cancel!!)
            setCanceledOnTouchOutside(false)
        }
    }

    fun createDisconnectDialog(
        activity: AppCompatActivity,
        errCode: Int,
        backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog {
        return DisconnectDialog(activity, backPressed).apply {
            // Only an exit button is shown, so the single ensure action is the way out besides
            // back.
            setTitleRaw(LanguageManager.getText("network_disconnect"))
            setMessage(LanguageManager.translate("disconnect_notice", errCode))
            setEnsureText(LanguageManager.getText("exit"))
            setCanceledOnTouchOutside(false)
            setCancelVisibleFlag(false)
        }
    }

    /**
     * After the automatic reconnects failed: the code in the message, retry (the ensure button)
     * and exit (the cancel button); back is left to the caller.
     */
    fun createReconnectFailDialog(
        activity: AppCompatActivity,
        errCode: Int,
        backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog {
        return DisconnectDialog(activity, backPressed).apply {
            setTitleRaw(LanguageManager.getText("network_disconnect"))
            setMessage(LanguageManager.translate("disconnect_notice", errCode))
            setEnsureText(LanguageManager.getText("button_reconnect"))
            setCancelText(LanguageManager.getText("exit"))
            setCanceledOnTouchOutside(false)
        }
    }

    internal class ErrorDialog(
        activity: AppCompatActivity,
        val backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog(activity) {
        /**
         * The caller's lambda receives this dialog and its result is returned as the interception
         * result, so back handling is decided per call site.
         */
        override fun interceptBackPress(): Boolean {
            return backPressed(this)
        }
    }

    internal class DisconnectDialog(
        activity: AppCompatActivity,
        val backPressed: (BackDismissDialog) -> Boolean
    ): BackDismissDialog(activity) {
        /**
         * Same delegation as ErrorDialog.
         */
        override fun interceptBackPress(): Boolean {
            return backPressed(this)
        }
    }
}
