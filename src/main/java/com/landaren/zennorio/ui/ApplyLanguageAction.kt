/*
 * Applies the language picked in a radio dialog once it is confirmed. If the chosen key differs
 * from the current code, it logs the change, stores the new code, reloads language resources,
 * re-initializes the combo library on overseas builds, and returns to the main activity.
 */
package com.landaren.zennorio.ui

import android.content.Intent
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerSettingInfoSummary
import com.landaren.combo.MHYCombo
import config.AppConfig
import app.dialog2.RadioChoiceDialog
import java.util.Locale
import app.track.sendLog
import app.web.RuntimeConfigManager

class ApplyLanguageAction(
    private val radio: RadioChoiceDialog,
    private val currentCode: String,
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        // A null selection, or a key that is null or equal to currentCode, makes the call do
        // nothing, so confirming without a change neither logs nor restarts.
        radio.selectedItem?.run {
            val selectedCode = key
            // 如果选中 发生了改变
            if (selectedCode != null && selectedCode != currentCode) {
                ActionType.PLAYER_SETTING_INFO_SUMMARY.sendLog(
                    TrackPlayerSettingInfoSummary(
                        "client_language",
                        currentCode,
                        selectedCode,
                        1
                    )
                )
                LanguageUtils.saveLocalLanguageCode(selectedCode)
                LanguageUtils.initMultiLanguage(activity.application)
                // update combo language
                if (AppConfig.isOversea) {
                    // The language is read back through getSpLanguageCode after it was saved
                    // above. Both codes are lowercased with Locale.ROOT, so the result does not
                    // depend on the device locale.
                    MHYCombo.init(
                        RuntimeConfigManager.getConfig().miHoYoSdkEnv,
                        "hk4e_global",
                        LanguageUtils.getSpLanguageCode().lowercase(Locale.ROOT),
                        mapOf(
                            "userAgreementWebLanguage" to LanguageUtils.getSystemLanguageStandardCode(
                                activity,
                                true
                            ).lowercase(Locale.ROOT)
                        )
                    )
                }
                // restart
                Intent(activity, MiHoYoCloudMainActivity::class.java).apply {
                    // If the main activity is already in the task, CLEAR_TOP closes every activity
                    // above it, this settings screen included.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }.let {
                    activity.startActivity(it)
                }
            }
        }
    }
}
