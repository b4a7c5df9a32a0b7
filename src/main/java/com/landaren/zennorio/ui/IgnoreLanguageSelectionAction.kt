/*
 * Item-tap callback that does nothing, so a tapped language takes effect only on confirm.
 */
package com.landaren.zennorio.ui

import app.dialog2.RadioChoiceDialog

object IgnoreLanguageSelectionAction : Function1<RadioChoiceDialog.RadioButtonItem, Unit> {

    override fun invoke(it: RadioChoiceDialog.RadioButtonItem) {
        //Ignore;
    }

}
