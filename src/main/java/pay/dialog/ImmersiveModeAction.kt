/*
 * A function object that applies StatusBarUtils2 immersive setup to the dialog's window, and does
 * nothing while that window is null.
 */
package pay.dialog

import app.util.StatusBarUtils2

class ImmersiveModeAction(
    private val dialog: PayDialog
) : () -> Unit {

    override fun invoke() {
        dialog.window?.let { window ->
            StatusBarUtils2.setImmersiveWindow(window)
        }
    }
}
