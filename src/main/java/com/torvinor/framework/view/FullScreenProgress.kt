/*
 * A full-screen overlay that fills its parent and shows a default ProgressBar spinner centred
 * within it.
 */
package com.torvinor.framework.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

class FullScreenProgress(context: Context) : RelativeLayout(context) {
    lateinit var progressBar: ProgressBar

    init {
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ).also {
            // Being clickable, the overlay takes touch events, so views underneath can't be tapped
            // while it is shown.
            this.isClickable = true
        }
        progressBar = ProgressBar(context).also {
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(CENTER_IN_PARENT)
            }
            addView(it)
        }
    }

}
