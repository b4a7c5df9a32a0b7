/*
 * Supplies a placeholder implementation of ITorviNorHolder for the service registry. Each override
 * reads the shared RuntimeDirector, and if it reports a redirect for that method's index under the
 * common key, forwards the receiver and arguments to invocationDispatch and returns its result;
 * otherwise the method falls through to its inert default. Indices run from 0 to 10, one per
 * method, so the index rather than the method name picks the patched body.
 */
package com.landaren.gamecloud.torvinor.sdkholder

import android.app.Activity
import com.landaren.combo.base.InvokeResult
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import service.ServiceProvider
import Shared.EmptyArgs

/**
 * Registered as the ITorviNorHolder provider. Every method does nothing, and the String methods
 * return "", unless a redirect takes the call.
 */
@ServiceProvider(ITorviNorHolder::class)
class TorviNorHolderNoop : ITorviNorHolder {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun clearDeferredDeeplink() {
        val runtimeDirector = runtimeDirector
        // The safe call compared with == true treats a missing director the same as no redirect.
        if (runtimeDirector?.isRedirect("-760cbb8f", 6) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 6, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun gameBiz(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-760cbb8f", 1) == true) {
            // A dispatched result that is not a String throws ClassCastException here.
            runtimeDirector.invocationDispatch("-760cbb8f", 1, this, *EmptyArgs.EMPTY) as String
        } else {
            ""
        }
    }

    override fun getComboInvokeResultDispatchName(invokeResult: InvokeResult): String {
        val runtimeDirector = runtimeDirector
        // The InvokeResult is forwarded unchanged as the single dispatch argument.
        return if (runtimeDirector?.isRedirect("-760cbb8f", 8) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 8, this, invokeResult) as String
        } else {
            ""
        }
    }

    override fun getCookieTokenCloud() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 7) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 7, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun getDeferredDeeplink(): String {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-760cbb8f", 5) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 5, this, *EmptyArgs.EMPTY) as String
        } else {
            ""
        }
    }

    override fun invokeResultProcess(invokeResult: InvokeResult) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 0) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 0, this, invokeResult)
            return
        }
    }

    override fun requestPermissionV2ForNative(activity: Activity, requestCode: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 4) == true) {
            // Arguments are forwarded in parameter order, activity then requestCode.
            runtimeDirector.invocationDispatch("-760cbb8f", 4, this, activity, requestCode)
            return
        }
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 2) == true) {
            // The callback is handed only to the redirect; without one it is never invoked here.
            runtimeDirector.invocationDispatch("-760cbb8f", 2, this, callback)
            return
        }
    }

    override fun showWithParams(params: String, callback: IUAModule.IUACallback, activityCallback: IUAModule.IUAActivityCallback) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 3) == true) {
            // All three arguments go to the dispatcher in declaration order.
            runtimeDirector.invocationDispatch("-760cbb8f", 3, this, params, callback, activityCallback)
            return
        }
    }

    override fun voxPause() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 10) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 10, this, *EmptyArgs.EMPTY)
            return
        }
        // Unlike the other methods, the unredirected path runs the interface's default voxPause
        // instead of doing nothing.
        super.voxPause()
    }

    override fun voxResume() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-760cbb8f", 9) == true) {
            runtimeDirector.invocationDispatch("-760cbb8f", 9, this, *EmptyArgs.EMPTY)
            return
        }
        // This uses the same fallback to the interface default as voxPause, under index 9.
        super.voxResume()
    }
}
