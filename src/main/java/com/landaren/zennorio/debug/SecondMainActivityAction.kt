/*
 * Debug action that calls performSecondDebugAction on the current activity only when it is a
 * MainActivity and otherwise does nothing. An installed runtime director can redirect index 0
 * first.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object SecondMainActivityAction : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = SecondMainActivityAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e8b6", 0)) {
            runtimeDirector.invocationDispatch("-533e8b6", 0, this, *EmptyArgs.EMPTY)
        } else {
            (ActivityTracker.currentActivity() as? MainActivity)?.performSecondDebugAction()
        }
    }
}
