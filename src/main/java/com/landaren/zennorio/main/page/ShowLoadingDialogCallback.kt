/*
 * On a Long emission, creates a dimmed LoadingDialog for the page's activity and shows it. The
 * dialog is stored in the shared ObjectRef before show is called, so any code holding the same ref
 * can reach and close that dialog later.
 */
package com.landaren.zennorio.main.page

import android.app.Dialog
import app.dialog2.LoadingDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * From mainGameHomePage
 */
class ShowLoadingDialogCallback(
    private val dialogRef: ObjectRef<LoadingDialog?>,
    private val page: MainGameHomePage
) : Lambda<Unit>(1), Function1<Long, Unit> {
    override fun invoke(l: Long) {
        val director = m__m
        if (director != null && director.isRedirect("5e1132a", 0)) {
            director.invocationDispatch("5e1132a", 0, this, l)
        } else {
            // Each call overwrites the ref's element; a dialog stored by an earlier call is not
            // dismissed here.
            dialogRef.element = LoadingDialog(page.activity, dimBehind = true)
            val loadingDialog: Dialog? = dialogRef.element
            if (loadingDialog != null) {
                loadingDialog.show()
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
