/*
 * Calls payDebugCreateOrder on the registered pay service with the activity currently on screen,
 * unless the hotfix runtime takes the call first.
 */
package com.landaren.zennorio.debug

import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import service.ServiceLocator
import tracker.ActivityTracker

internal object PayDebugCreateOrderAction : () -> Unit {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        val m__m = PayDebugCreateOrderAction.m__m
        if (m__m != null && m__m.isRedirect("-533e83f", 0)) {
            m__m.invocationDispatch("-533e83f", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        // A current activity is required here; a null result fails the cast and throws.
        val activity = ActivityTracker.currentActivity() as Context
        // If no pay service is registered, the safe call does nothing.
        ServiceLocator.payService?.payDebugCreateOrder(activity)
    }
}
