/*
 * Dialog base that registers a back callback while the dialog is started on Android 13 and later
 * and removes it on stop. Each back event is forwarded to the abstract onBackInvoked. Because
 * registration is tied to onStart and onStop, a dialog that is shown again gets a fresh callback
 * each time. The shared runtimeDirector may take over any member by index.
 */
package com.torvinor.support.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class BaseLifeCyleDialog(
    context: Context,
    themeResId: Int,
) :
    Dialog(context, themeResId) {

    /**
     * Replaced on every onStart, and onStop unregisters the latest one.
     */
    private var backCallback: OnBackInvokedCallback? = null

    /**
     * Subclasses decide what back does; while the callback is registered, it takes the back event
     * in place of the platform default.
     */
    abstract fun onBackInvoked()

    public override fun onStart() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback {
                val runtimeDirector = BaseLifeCyleDialog.runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                    // Index 2 gets a null receiver and the dialog as its argument.
                    runtimeDirector.invocationDispatch(2, null, arrayOf<Any>(this))
                    return@OnBackInvokedCallback
                }
                onBackInvoked()
                LogUtils.i("onBackInvoked in Dialog")
            }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backCallback!!
            )
        }
    }

    public override fun onStop() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
            }
        }
        super.onStop()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
