package com.landaRen.support.view

import android.os.SystemClock
import android.view.View

/** A click listener that lets one click through per interval and drops the quick repeats. */
abstract class TimeClickListener(private val interval: Long = 500L) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < interval) return
        lastClickTime = now
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View?)
}
