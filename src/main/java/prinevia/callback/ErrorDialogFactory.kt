/*
 * Picks, for one error code, the localized strings to pass to a caller-supplied dialog builder,
 * and returns whatever dialog that builder makes. A shared static RuntimeDirector is checked
 * first; if it reports a redirect for this method, it handles the whole call. Otherwise a when
 * over the code looks up string keys through LanguageManager, and several codes share one set of
 * texts.
 */
package prinevia.callback

import app.dialog2.BackDismissDialog
import app.error.ErrorDialogCreator
import app.language2.LanguageManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Maps cloud-game error codes to the localized texts of the error dialog.
 * Unknown codes produce a dialog request with `false` and empty texts.
 */
class ErrorDialogFactory : ErrorDialogCreator {

    /**
     * Shared by every instance. While it is null or reports no redirect, createErrorDialog always
     * runs its own when block.
     */
    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * The callback gets a flag and four strings in a fixed order. Its return value is passed back
     * unchanged, so this method never builds a dialog itself.
     */
    override fun createErrorDialog(
        errCode: Int,
        callback: Function5<in Boolean, in String, in String, in String, in String, out BackDismissDialog>
    ): BackDismissDialog {
        // Copying the static field into a local lets Kotlin smart-cast it after the null-safe
        // check. The dispatch call then uses the same value that was tested, even if the field is
        // reassigned meanwhile.
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-5f2de41", 0) == true) {
            // The dispatcher gets the id, index 0, this instance and both arguments. Its result is
            // cast, so a return that is not a BackDismissDialog throws ClassCastException.
            runtimeDirector.invocationDispatch(
                "-5f2de41", 0, this, errCode,
                callback
            ) as BackDismissDialog
        } else {
            // when stops at the first matching branch, so a code listed in two branches would only
            // ever get the first one's texts. Every listed branch passes true and three keyed
            // strings.
            when (errCode) {
                -63005 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("game_error_dialog_63005_title"),
                        LanguageManager.getString("game_error_dialog_63005_content"),
                        LanguageManager.getString("game_error_dialog_63005_button"), ""
                    )
                }
                -1025 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("start_failed"),
                        LanguageManager.getString("image_rendering_failed"),
                        LanguageManager.getString("common_exit_game"), ""
                    )
                }
                -63002, -1015, -1012, -1011, -1010, -1009, -1008, -1003, -1002 -> {
                    // Nine codes share these server-disconnect texts. Adding a code to this list
                    // gives it the same texts with no other change.
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("game_error_server_disconnect"),
                        LanguageManager.getString("common_exit_game"), ""
                    )
                }
                -1020 -> {
                    // This is the only branch whose fifth argument is not empty. For example,
                    // -1020 passes retry_connect and exit, while -1003 passes common_exit_game and
                    // "".
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("game_check_network"),
                        LanguageManager.getString("retry_connect"),
                        LanguageManager.getString("exit")
                    )
                }
                -1016, -1014, -1013, -1006, -1005, -1004 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("game_init_failed"),
                        LanguageManager.getString("common_exit_game"), ""
                    )
                }
                -1001 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("prinevia_alert_content_token_invalid"),
                        LanguageManager.getString("common_exit_game"), ""
                    )
                }
                -1000 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("game_server_busy"),
                        LanguageManager.getString("common_exit_game"), ""
                    )
                }
                -1034 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("prinevia_alert_content_server_released"),
                        LanguageManager.getString("common_exit_game"),
                        ""
                    )
                }
                -1035 -> {
                    callback.invoke(
                        true,
                        LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("prinevia_alert_content_server_connect_timeout"),
                        LanguageManager.getString("common_exit_game"),
                        ""
                    )
                }
                -1022 -> {
                    callback.invoke(
                        true, LanguageManager.getString("network_disconnect"),
                        LanguageManager.getString("no_action_exit"), LanguageManager.getString("exit"), ""
                    )
                }
                else -> {
                    // Any unlisted code, for example 0 or -1, lands here. The callback still runs
                    // and its dialog is returned, only with false and four empty strings.
                    callback.invoke(false, "", "", "", "")
                }
            }
        }
    }
}
