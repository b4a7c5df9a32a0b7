/*
 * Resets the quality panel to quality priority by switching the quality toggle on and then
 * selecting the quality-priority button in the radio group.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import resources.R
import Shared.EmptyArgs

class ResetQualityPriorityAction(
    val expandView: FloatClickExpandView,
) : () -> Unit {

    override fun invoke() {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("3c8278bd", 0)) {
            director.invocationDispatch("3c8278bd", 0, this, EmptyArgs.EMPTY)
            return
        }
        // A redirecting director returns early above, so neither the toggle nor the radio group
        // changes.
        expandView.binding.qualityToggle.setChecked(true)
        expandView.binding.qualityRadioGroup.check(R.id.mBtnQualityPriority)
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
