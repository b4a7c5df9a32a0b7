/*
 * Answers a touch with a simulated tap through the play service, followed by posting Pair(false,
 * 0) on the view model's tap event; the touch's details are not read.
 */
package com.landaren.gamecloud.playcenter.view

import android.view.MotionEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.playcenter.SdkHolder

class TouchRetryTapHandler(
    val expandView: FloatClickExpandView,
) : (MotionEvent) -> Unit {

    override fun invoke(it: MotionEvent) {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("3e2939db", 0)) {
            director.invocationDispatch("3e2939db", 0, this, it)
            return
        }
        // Posting happens even when getService returns null and no tap is simulated.
        SdkHolder.getService()?.simulateTap()
        expandView.viewModel.getTapEvent().post(Pair(false, 0))
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
