package pay.dialog

import app.util2.StatusBarUtil

class ImmersiveModeAction(
    private val dialog: PayDialog
) : () -> Unit {

    /**
     * Does nothing if the dialog has no window yet.
     */
    override fun invoke() {
        dialog.window?.let { window ->
            StatusBarUtil.setImmersiveWindow(window)
        }
    }
}
