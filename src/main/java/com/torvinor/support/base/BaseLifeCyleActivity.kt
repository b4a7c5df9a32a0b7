/*
 * Base activity that resets the ScreenUtils cache before the platform onCreate. On Android 13 and
 * later it also registers a back callback that forwards to the overridable onBackInvoked, and it
 * unregisters that callback in onDestroy. Finishing runs onExitAnim right after the platform
 * finish, and by default onExitAnim turns off the transition animation. Each member first offers
 * its call to the shared runtimeDirector by index and skips its own body when redirected.
 */
package com.torvinor.support.base

import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.CallSuper
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 规范Activity生命周期
 */
open class BaseLifeCyleActivity : android.app.Activity() {
    /**
     * Kept so that onDestroy can unregister the same callback object; it stays null below Android
     * 13.
     */
    private var backCallback: OnBackInvokedCallback? = null

    /**
     * Empty by default. While the callback is registered, back events reach this method instead of
     * the platform default, so back does nothing unless a subclass overrides it.
     */
    open fun onBackInvoked() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * Overrides must call super so the exit animation choice in onExitAnim still applies after
     * finishing.
     */
    @CallSuper
    override fun finish() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        super.finish()
        onExitAnim()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(savedInstanceState))
            return
        }

        // Runs before super.onCreate, so the reset happens ahead of any platform or subclass setup
        // in this call.
        ScreenUtils.resetCache()
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback {
                val runtimeDirector = BaseLifeCyleActivity.runtimeDirector
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    // Index 5 gets no receiver; the activity travels as the only argument.
                    runtimeDirector.invocationDispatch(5, null, arrayOf<Any>(this))
                    return@OnBackInvokedCallback
                }
                onBackInvoked()
                LogUtils.i("onBackInvoked in Activity")
            }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backCallback!!
            )
        }
    }

    public override fun onDestroy() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }

        // The version check matches onCreate, because onBackInvokedDispatcher exists only from
        // Android 13 and backCallback is null below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
            }
        }
        super.onDestroy()
    }

    open fun onExitAnim() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        // Zero for both the enter and exit animation resources means no animation is played.
        overridePendingTransition(0, 0)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
