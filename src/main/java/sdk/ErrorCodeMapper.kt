package sdk

import app.dialog2.BackDismissDialog

/**
 * Maps a cloud-game SDK error code to the texts of its dialog and lets the caller build it from
 * them: (is a common error, title, message, ensure text, cancel text).
 */
interface ErrorCodeMapper {
    fun create(
        errCode: Int,
        callback: (Boolean, String?, String?, String?, String?) -> BackDismissDialog?
    ): BackDismissDialog?
}
