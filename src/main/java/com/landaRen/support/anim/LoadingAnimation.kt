package com.landaRen.support.anim

import android.content.Context
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

/** A loading spinner: one full turn about the view's centre per [duration] ms, repeated. */
class LoadingAnimation(context: Context, duration: Int) :
    RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
    init {
        this.duration = duration.toLong()
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
    }
}
