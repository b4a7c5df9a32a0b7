/*
 * Adapts a callback that takes an AnimatedDialogView into a no-argument function by binding the
 * dialog; a set runtimeDirector that reports a redirect receives the call instead.
 */
package V3

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 对话框回调执行
 */
class DialogCallbackInvoker(
    private val callback: (AnimatedDialogView) -> Unit,
    private val dialog: AnimatedDialogView
) : () -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("63586b31", 0) == true) {
            runtimeDirector?.invocationDispatch("63586b31", 0, this, *EmptyArgs.EMPTY)
            return
        }
        callback(dialog)
    }
}
