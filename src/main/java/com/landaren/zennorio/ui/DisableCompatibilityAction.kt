/*
 * Cancel action for the compatibility dialog that unchecks the toggle without writing any
 * preference.
 */
package com.landaren.zennorio.ui

import com.landaren.zennorio.commonlib.view.ToggleView

class DisableCompatibilityAction(private val view: ToggleView) : () -> Unit {

    override fun invoke() {
        view.setChecked(false)
    }

}
