package app.anim

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

/**
 * The loading icons' pulse: fades out to 30% and back, each way taking durationMs, until the view
 * clears it.
 */
class FadeAnimation(context: Context, durationMs: Long) : AlphaAnimation(1f, 0.3f) {
    init {
        duration = durationMs
        interpolator = LinearInterpolator(context, null)
        repeatMode = Animation.REVERSE
        repeatCount = Animation.INFINITE
    }
}
