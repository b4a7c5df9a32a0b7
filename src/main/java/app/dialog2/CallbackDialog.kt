/*
 * Abstract ActivityDialog that makes itself non-cancelable once the parent onCreate has run. Its
 * onShow and onHide hooks do nothing beyond the redirect check, and subclasses supply
 * requestConfirm.
 */
package app.dialog2

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import android.app.Activity
import android.os.Bundle
import Shared.EmptyArgs

abstract class CallbackDialog(mActivity: Activity) : ActivityDialog(mActivity) {

    companion object {
        /**
         * Separate from ActivityDialog's director: CallbackDialog.onCreate checks this one, while
         * the inherited overrides and super.onCreate still consult ActivityDialog's.
         */
        var runtimeDirector: RuntimeDirector? = null
    }

    private val hostActivity = mActivity

    open fun onShow() {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("33f34d81", 2)) {
                hotfix.invocationDispatch("33f34d81", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    open fun onHide() {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("33f34d81", 1)) {
                hotfix.invocationDispatch("33f34d81", 1, this, *EmptyArgs.EMPTY)
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("33f34d81", 0)) {
                hotfix.invocationDispatch("33f34d81", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the parent's immersive window setup is already applied;
        // the back key and outside touches no longer cancel the dialog.
        setCancelable(false)
    }

    /**
     * Each subclass supplies its own confirmation flow and reports the outcome through onConfirm's
     * Boolean.
     */
    abstract fun requestConfirm(showTime: Long, title: String, onConfirm: (ok: Boolean) -> Unit)
}
