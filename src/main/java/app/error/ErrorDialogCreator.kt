package app.error

import app.dialog2.BackDismissDialog

/**
 * Maps a cloud-game error code to the texts of its dialog and has the callback build it from them
 * (common error flag, title, message, ensure text, cancel text).
 */
interface ErrorDialogCreator {
    fun createErrorDialog(
        errCode: Int,
        callback: Function5<in Boolean, in String, in String, in String, in String, out BackDismissDialog>
    ): BackDismissDialog?
}
