/*
 * Shows one non-cancelable confirmation dialog with the given tips on the current activity. The
 * shared dialog field holds the live instance, and any dialog still showing is replaced. The
 * optional callback runs after the ensure button, or the optional close icon, dismisses the
 * dialog. Each entry point first checks runtimeDirector for its index and, on a redirect, hands
 * its arguments to invocationDispatch instead of running its own body.
 */
package com.torvinor.module.platform.utils

import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object EnsureTipsDialogUtils {

    @JvmField
    var dialog: EnsureTipsDialog? = null

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    fun show(
        tips: String,
        callback: (() -> Unit)? = null,
        hasCloseIcon: Boolean = true
    ) {
        // The field is copied to a local because a mutable @JvmField var cannot be smart-cast
        // after the null check.
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(tips, callback, hasCloseIcon))
            return
        }
        try {
            // Only a dialog that is still showing is dismissed. A non-null but hidden one is
            // simply overwritten by the new instance.
            if (dialog != null && dialog?.isShowing == true) {
                dialog?.dismiss()
                dialog = null
            }
            dialog = EnsureTipsDialog(
                ComboApplication.getCurrentActivity(),
                tips,
                PlatformTools.getString("combo_platform_ensure")
            ).apply {
                setCancelable(false)
            }
            dialog?.show()
            // The listener is attached after show(). On a tap it dismisses first and then runs the
            // callback, so the callback sees the dialog already closed.
            dialog?.setEnsureListener { view ->
                val lambdaDirector = runtimeDirector
                if (lambdaDirector != null && lambdaDirector.isRedirect(1)) {
                    lambdaDirector.invocationDispatch(1, null, arrayOf<Any?>(callback, view))
                    return@setEnsureListener
                }
                dialog?.dismiss()
                callback?.invoke()
            }

            // The close icon reuses the same callback as the ensure button, so the caller cannot
            // tell which one closed the dialog.
            if (hasCloseIcon) {
                dialog?.setCloseable(true)
                dialog?.setCloseListener { view ->
                    val lambdaDirector = runtimeDirector
                    if (lambdaDirector != null && lambdaDirector.isRedirect(2)) {
                        lambdaDirector.invocationDispatch(2, null, arrayOf<Any?>(callback, view))
                        return@setCloseListener
                    }
                    dialog?.dismiss()
                    callback?.invoke()
                }
            }

        } catch (e: Exception) {
            // Any failure while building or showing the dialog is only printed, so the callback is
            // then never run.
            e.printStackTrace()
        }
    }
}
