/*
 * Shows a LoadingDialog when it is constructed and dismisses it in onFinish, which ApiCallback
 * runs after each response or failure it handles.
 */
package app.http.ui

import android.app.Activity
import app.dialog2.LoadingDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class DialogCallback<T> : ApiCallback<T> {
    protected val activity: Activity
    protected val dialog: LoadingDialog

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
        dialog = LoadingDialog(activity)
        dialog.show()
    }

    override fun onFinish() {
        val rd = director
        // Reads DialogCallback's own director and never calls super.onFinish, so a redirect
        // replaces the dismiss.
        if (rd != null && rd.isRedirect("-5439da00", 0)) {
            rd.invocationDispatch("-5439da00", 0, this, *arrayOf<Any>())
        } else {
            dialog.dismiss()
        }
    }

    companion object {
        @JvmField
        var director: RuntimeDirector? = null
    }
}
