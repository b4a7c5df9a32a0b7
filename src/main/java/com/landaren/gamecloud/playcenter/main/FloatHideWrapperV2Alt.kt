/*
 * Forwards invoke to m__m for key "702a2dfe" at index 0 when isRedirect allows it. Otherwise it
 * runs the action and then dismisses the FloatViewManager view, in that order.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Suppress("unused")
class FloatHideWrapperV2Alt(val action: () -> Unit) : Function0<Unit> {

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val director = m__m
        if (director != null && director.isRedirect("702a2dfe", 0)) {
            // The empty spread array passes no arguments beyond this, matching invoke's own empty
            // parameter list.
            director.invocationDispatch("702a2dfe", 0, this, *emptyArray<Any>())
        } else {
            action()
            // Not reached when action throws, so the view then stays shown.
            FloatViewManager.getInstance().dismissView()
        }
    }
}
