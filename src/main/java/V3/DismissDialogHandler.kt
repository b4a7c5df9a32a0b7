/*
 * Error callback taking (code, msg, throwable) that only dismisses the wrapped
 * MessageRemarkDialog; all three arguments are ignored unless a redirect receives them.
 */
package V3

import app.dialog2.MessageRemarkDialog

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DismissDialogHandler(
    private val dialog: MessageRemarkDialog,
) : Function3<Int, String, Throwable, Unit> {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(code: Int, msg: String, e: Throwable) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("3756de31", 0)) {
            runtimeDirector.invocationDispatch("3756de31", 0, this, code, msg, e)
            return
        }

        dialog.dismiss()
    }

}
