package com.landaren.gamecloud.playcenter.main

import android.view.MotionEvent
import android.view.View
import com.landaren.hotfix.runtime.patch.RuntimeDirector

// Swallows every touch so it doesn't reach the views underneath.
@Suppress("unused")
class QualityModeTouchConsumerV2 : View.OnTouchListener {

    companion object {

        // Hotfix hook: when set, calls are handed to the installed patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * A patch result must be a non-null Boolean or the cast fails. Returning true keeps the touch
     * from passing through.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val director = m__m
        return if (director != null && director.isRedirect("-19d78f8e", 0)) {
            director.invocationDispatch("-19d78f8e", 0, this, v, event) as Boolean
        } else true
    }
}
