/*
 * Confirm action for the compatibility dialog that stores true under the compatible key in the
 * common preference table, then checks the toggle.
 */
package com.landaren.zennorio.ui

import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.ToggleView
import app.util2.putBoolean

class EnableCompatibilityAction(private val view: ToggleView) : () -> Unit {

    override fun invoke() {
        SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .putBoolean("key_super_resolution_compatible", true)
        view.setChecked(true)
    }

}
