/*
 * Opens a language picker dialog for a routed page, listing the supported languages with the saved
 * one checked, and dismisses it on close. openPage reads the language list and the saved code from
 * LanguageUtils, turns each entry into a radio item, and then stores and shows the dialog.
 * closePage dismisses that stored instance.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import app.dialog2.RadioChoiceDialog
import app.language2.LanguageManager

@Route(name = "LanguageSettingPageProvider", path = "/languageSetting/languageSetting")
class LanguageSettingPageProvider : IPageProvider {

    private var dialog: RadioChoiceDialog? = null

    override fun buildParams(querys: Map<String, String>): Map<String, Any?> =
        super.buildParams(querys)

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun snapshotScanRoots(): List<View> = super.snapshotScanRoots()

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val languages = LanguageUtils.getLanguageList()
        val currentCode = LanguageUtils.getSpLanguageCode()
        RadioChoiceDialog(activity).apply {
            setTitleRaw(LanguageManager.translate("app_language_settings_dialog_title"))
            languages.forEach {
                // Each list entry is a map whose first key is the language code and whose value is
                // a translation key for its name. An empty map would make first() throw.
                val code = it.keys.first()
                val name = it[code].orEmpty()
                // Unsupported codes get no item. A supported code equal to the saved code starts
                // checked.
                if (LanguageUtils.isMultiLanguageSupport(code)) {
                    items += (
                        RadioChoiceDialog.RadioButtonItem(
                            name = LanguageManager.translate(name),
                            key = code,
                            checked = code == currentCode
                        )
                    )
                }
            }
            setCancelVisibleFlag(false)
            setShowClose(true)
            // Selecting an item does nothing here
            onItemSelected = {
            }
            setOnEnsure {
            }
            dialog = this
            show()
        }
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }

    override fun init(context: Context?) = super.init(context)

}
