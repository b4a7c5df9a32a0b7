/*
 * Error callback for area loading that ignores the throwable and shows a localized failure toast.
 */
package com.landaren.zennorio.ui

import com.landaren.zennorio.commonlib.utils.showToast
import app.language2.LanguageManager

object AreaLoadFailAction : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        showToast(LanguageManager.getText("area_get_area_list_fail"))
    }

}
