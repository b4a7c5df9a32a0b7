/*
 * Routes this dialog's show and dismiss through PopupManager, and lets the companion's
 * RuntimeDirector take over any method first. Each method checks m__m under its own index and,
 * when a redirect applies, dispatches with no arguments and skips its own body. The safe variants
 * call the framework method directly only when PopupManager already reports the dialog as showing.
 */
package app.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class BaseDialog(activity: AppCompatActivity) : AppCompatDialog(activity),
    DialogLifecycle {
    override fun dismiss() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 1)) {
            director.invocationDispatch("-1514e62a", 1, this, *EmptyArgs.EMPTY)
            return
        }
        // super.dismiss is not called here; in this class the framework dismiss is reached only
        // from dismissSafely.
        PopupManager.dismiss(this)
    }

    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 0)) {
            director.invocationDispatch("-1514e62a", 0, this, *EmptyArgs.EMPTY)
            return
        }
        PopupManager.show(this)
    }

    override fun onDetachedFromWindow() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 4)) {
            director.invocationDispatch("-1514e62a", 4, this, *EmptyArgs.EMPTY)
            return
        }
        // Framework detach handling runs first, then PopupManager is notified.
        super.onDetachedFromWindow()
        PopupManager.onPopupDetached(this)
    }

    override fun dismissSafely() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 3)) {
            director.invocationDispatch("-1514e62a", 3, this, *EmptyArgs.EMPTY)
            return
        }
        // When PopupManager does not count the dialog as showing, the call goes through dismiss(),
        // which hands it to PopupManager or the director.
        if (PopupManager.isShowing(this)) {
            super.dismiss()
        } else {
            dismiss()
        }
    }

    override fun showSafely() {
        val director = m__m
        if (director != null && director.isRedirect("-1514e62a", 2)) {
            director.invocationDispatch("-1514e62a", 2, this, *EmptyArgs.EMPTY)
            return
        }
        if (PopupManager.isShowing(this)) {
            super.show()
        } else {
            show()
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls into a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
