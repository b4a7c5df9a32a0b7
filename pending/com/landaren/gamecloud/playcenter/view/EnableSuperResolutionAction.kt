/*
 * Turns super resolution on: it asks the play service to open it, marks the expand view and the
 * toggle as on, then shows a localized tip. A redirecting director takes the call instead, and
 * none of these steps run.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.language2.LanguageManager
import app.playcenter.SdkHolder
import Shared.EmptyArgs

class EnableSuperResolutionAction(
    val expandView: FloatClickExpandView,
    val toggleView: ToggleView,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("25a03ed4", 0)) {
            director.invocationDispatch("25a03ed4", 0, this, EmptyArgs.EMPTY)
            return
        }
        // If no service is available, this step is skipped, but the view, toggle and toast below
        // still show the feature as on.
        SdkHolder.getService()?.openSuperResolution(true)
        expandView.applySuperResolutionSwitch(true)
        toggleView.setChecked(true)
        showToast(LanguageManager.getString("tip_video_enhance_enable"))
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
