package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

// Swallows every touch so it doesn't reach the views underneath.
@Suppress("unused")
class QualityModeTouchConsumer  : View.OnTouchListener{

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * A patch must return a non-null Boolean or the cast throws. Returning true marks the touch as
     * consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val director = m__m
        return if (director != null && director.isRedirect("4db83f0e", 0)) {
            director.invocationDispatch("4db83f0e", 0, this, v, event) as Boolean
        } else true
    }
}
