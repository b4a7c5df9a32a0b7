/*
 * Turns a dialog callback into a request for the speed-up dialog: invoke passes the given
 * AnimatedDialogView as the parent to EnqueueTaskHelper.showSpeedUpDialogStatic, with the bound
 * queue info and onDismiss.
 */
package V3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 父对话框处理
 */
class ParentDialogHandler(
    private val context: Context,
    private val info: DispatchQueueInfo,
    private val onDismiss: () -> Unit
) : (AnimatedDialogView) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(p1: AnimatedDialogView) {
        showEnqueueDialog(p1)
    }

    fun showEnqueueDialog(parentDialog: AnimatedDialogView) {
        if (runtimeDirector?.isRedirect("-242d27bd", 0) == true) {
            runtimeDirector?.invocationDispatch("-242d27bd", 0, this, parentDialog)
            return
        }
        // The cast throws ClassCastException when the context is not an AppCompatActivity, so this
        // handler must be built with one.
        EnqueueTaskHelper.showSpeedUpDialogStatic(
            context as AppCompatActivity,
            info,
            parentDialog,
            onDismiss
        )
    }
}
