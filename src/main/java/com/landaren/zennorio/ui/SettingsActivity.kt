/*
 * Builds the settings screen, where remote or app config flags show or hide each row and each
 * toggle starts from a stored preference. Most toggle listeners write their preference back first
 * and then call reportSettingsChange, which rebuilds before and after values from the stored
 * preferences and the toggle id. Compatibility mode and app language go through dialogs whose
 * confirm and cancel actions are separate classes. Area selection goes through SelectAreaHelper
 * with its own callbacks. A rect callback shifts the content padding toward the side the rect sits
 * on.
 */
package com.landaren.zennorio.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.WindowManager
import area.SelectAreaHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.app.SdkReconstructActivity
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getScreenWidth
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackMobileSettingInfo
import com.landaren.zennorio.track.TrackPlayerSettingInfoSummary
import config.AppConfig
import databinding.SettingsBinding
import app.dialog2.MessageDialog
import app.dialog2.MessageRemarkDialog
import app.dialog2.RadioChoiceDialog
import app.imagesave.isLeftHalf
import V3.EnqueueTaskHelper
import app.config3.FunctionKeys
import app.language2.LanguageManager
import app.util2.putBoolean
import app.input.WalletDataCenter
import app.track.sendLog
import app.web.HtmlText

@Route(name = "SettingsActivity", path = "/settings/settings")
class SettingsActivity : SdkReconstructActivity() {

    companion object {

        /**
         * Returns true only when the language setting is not shielded by cloud config and at least
         * one entry's first key passes isMultiLanguageSupport. onCreate repeats the same test
         * inline. Each map in the list needs at least one key, because keys.first() throws on an
         * empty map.
         */
        fun isAppLanguageEnabled(context: Context): Boolean {
            var enabled = false
            val languageList = LanguageUtils.getLanguageList()
            if (!CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_language_setting") &&
                languageList.isNotEmpty()
            ) {
                for (item in languageList) {
                    // The loop does not stop at a match, but enabled only ever goes from false to
                    // true, so the result equals an any-check.
                    if (LanguageUtils.isMultiLanguageSupport(item.keys.first())) {
                        enabled = true
                    }
                }
            }
            return enabled
        }

        fun launch(context: Context) {
            // Starts the screen with a plain explicit intent that carries no extras or flags.
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }

    }

    /**
     * Assigned in onCreate before any listener or the rect callback can read it.
     */
    private lateinit var binding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.setTitleAndBack(
            LanguageManager.getText("common_settings")
        ) {
            finish()
        }
        // When the dividing-area flag is on, the area row is hidden. Otherwise it shows the wallet
        // currency, passed to getText as a key with an empty default, or empty text when the
        // currency is blank.
        if (CloudConfig.isDividingAreaEnabled(this)) {
            binding.clSetArea.setGone()
        } else {
            binding.clSetArea.setVisible()
            if (WalletDataCenter.getCurrency().isBlank()) {
                binding.tvSetArea.text = ""
            } else {
                binding.tvSetArea.text =
                    LanguageManager.getText(WalletDataCenter.getCurrency(), "")
            }
        }
        binding.clSetArea.setClickListener {
            // Area changes are refused with a toast while a queue task is running.
            if (EnqueueTaskHelper.enqueuing) {
                showToast(LanguageManager.getText("area_blocked_when_queueing"))
                return@setClickListener
            }
            // AreaSwitchAction restarts into the main activity only when the game id changed,
            // while AreaLoadFailAction only toasts.
            SelectAreaHelper.selectAreaWithProgress(
                this,
                onConfirmed = AreaSwitchAction(this),
                onError = AreaLoadFailAction
            )
        }
        binding.ivSetAreaRecommend.setClickListener {
            val title = LanguageManager.getText("area_setting_about_title")
            val content = LanguageManager.getText("area_setting_about_content")
            // Each info dialog falls back to an error toast when either localized string is blank,
            // so a dialog never opens with an empty title or body.
            if (title.isBlank() || content.isBlank()) {
                showToast(LanguageManager.getText("zennorio_language_get_string_error"))
            } else {
                MessageDialog(this).apply {
                    dialogTitle = title
                    message = HtmlText.convertStyledHtml(content)
                    setCancelable(false)
                }.show()
            }
        }
        // A remote boolean that defaults to true decides whether the vibrate row is shown. The
        // stored preference also defaults to true when unset.
        if (Box.getBoolean("enable_queue_success_shock_tip", true)) {
            binding.clEnqueueVibrate.setVisible()
            val defaultEnqueueVibrateSetting = SPUtils.getPreferences()
                .getBoolean("key_enqueue_vibrate_settings", true)
            binding.toggleVibrate.setChecked(defaultEnqueueVibrateSetting)
            // The preference is written before reportSettingsChange runs, because that method
            // derives the before value from what is now stored.
            binding.toggleVibrate.setOnCheckedChangeListener { view, isChecked ->
                // 保存设置
                SPUtils.getPreferences().putBoolean("key_enqueue_vibrate_settings", isChecked)
                reportSettingsChange(view.id)
            }
        } else {
            binding.clEnqueueVibrate.setGone()
        }

        // The keep-screen row follows the vibrate pattern, with its own remote flag and a
        // preference that defaults to true.
        if (Box.getBoolean("enable_long_time_light", true)) {
            binding.clEnqueueAwake.setVisible()
            val defaultKeepScreenWhenEnqueueSetting = SPUtils.getPreferences()
                .getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true)
            binding.toggleKeepScreen.setChecked(defaultKeepScreenWhenEnqueueSetting)
            binding.toggleKeepScreen.setOnCheckedChangeListener { view, isChecked ->
                SPUtils.getPreferences()
                    .putBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", isChecked)
                reportSettingsChange(view.id)

                // 如果处于排队状态吗，立即修改屏幕常亮设置
                if (EnqueueTaskHelper.enqueuing) {
                    if (isChecked) {
                        try {
                            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        try {
                            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            binding.clEnqueueAwake.setGone()
        }

        // 米币加速队列
        if (CloudConfig.isFunctionShieldEnabled(this, "cg.function_setting_coin_queue")) {
            binding.clMiCoinEnqueueSpeedup.setGone()
            SPUtils.getPreferences()
                .putBoolean("key_mi_coin_enqueue_speedup_settings", true)
        } else {
            binding.clMiCoinEnqueueSpeedup.setVisible()
            binding.tvCoinQueue.text = LanguageManager.getText("zennorio_settings_coin_queue")
            val defaultMiCoinEnqueueSpeedupSetting = SPUtils.getPreferences()
                .getBoolean("key_mi_coin_enqueue_speedup_settings", true)
            binding.toggleCoinQueue.setChecked(defaultMiCoinEnqueueSpeedupSetting)
            binding.toggleCoinQueue.setOnCheckedChangeListener { view, isChecked ->
                SPUtils.getPreferences()
                    .putBoolean("key_mi_coin_enqueue_speedup_settings", isChecked)
                reportSettingsChange(view.id)
            }
            // This dialog shows its content as plain text, while the other info dialogs pass
            // theirs through HtmlText.convertStyledHtml.
            binding.ivMiCoinEnqueueSpeedupRecommend.setClickListener {
                val title = LanguageManager.getText("zennorio_settings_coin_queue")
                val content = LanguageManager.getText("zennorio_settings_coin_queue_des")
                if (title.isBlank() || content.isBlank()) {
                    showToast(LanguageManager.getText("zennorio_language_get_string_error"))
                } else {
                    MessageDialog(this).apply {
                        dialogTitle = title
                        message = content
                        setCancelable(false)
                    }.show()
                }
            }
        }

        // The auto-recommend node row is hidden when node selection is shielded. Its preference
        // defaults to true.
        if (CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_select_node")) {
            binding.clRecommendedNode.setGone()
        } else {
            binding.clRecommendedNode.setVisible()
            val defaultAutoSelectRecommendSetting = SPUtils.getPreferences()
                .getBoolean("key_auto_select_recommend_checked", true)
            binding.toggleAutoRecommend.setChecked(defaultAutoSelectRecommendSetting)
            binding.toggleAutoRecommend.setOnCheckedChangeListener { view, isChecked ->
                SPUtils.getPreferences()
                    .putBoolean("key_auto_select_recommend_checked", isChecked)
                reportSettingsChange(view.id)
            }
            binding.ivTipOfAutoSelectRecommend.setClickListener {
                val title = LanguageManager.getText("title_switch_auto_recommend")
                val content = LanguageManager.getText("content_switch_auto_recommend")
                if (title.isBlank() || content.isBlank()) {
                    showToast(LanguageManager.getText("zennorio_language_get_string_error"))
                } else {
                    MessageDialog(this).apply {
                        dialogTitle = title
                        message = HtmlText.convertStyledHtml(content)
                        setCancelable(false)
                    }.show()
                }
            }
        }

        /**
         * 超分兼容模式
         */
        if (
            !CloudConfig.isFeatureDisabled() &&
            !CloudConfig.isFunctionShieldEnabled(this, FunctionKeys.KEY_FUNCTION_CHARGE)
        ) {
            // The compatibility row appears only when features are not disabled and the charge
            // function is not shielded.
            binding.clVideoPipelineCompatible.setVisible()
            binding.ivTipOfVideoPipelineCompatible.setClickListener {
                val title = LanguageManager.getText("compatible_mode_description_dialog_title")
                val content = LanguageManager.getText("compatible_mode_description_dialog_content")
                if (title.isBlank() || content.isBlank()) {
                    showToast(LanguageManager.getText("zennorio_language_get_string_error"))
                } else {
                    MessageDialog(this).apply {
                        dialogTitle = title
                        message = HtmlText.convertStyledHtml(content)
                        setCancelable(false)
                    }.show()
                }
            }
            // This flag lives in the common preference table rather than the default one used by
            // the other toggles, and it defaults to false.
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
                .getBoolean("key_super_resolution_compatible", false).let {
                    binding.toggleCompatible.setChecked(it)
                }
            // Runs before the toggle flips. Turning the toggle on opens a dialog, where confirm
            // stores true and checks the toggle and cancel only unchecks it. Turning it off stores
            // false and unchecks at once. The summary log is sent here with the requested state,
            // before the dialog is answered. reportSettingsChange is not called for this toggle.
            binding.toggleCompatible.setPreCheckChangeListener { toggleView, oldState, newState ->
                if (newState) {
                    MessageRemarkDialog(this).apply {
                        setShowClose(true)
                        setTitleRaw(LanguageManager.getText("compatible_mode_description_dialog_title"))
                        setMessage(LanguageManager.getText("compatible_mode_description_dialog_content"))
                        setEnsureText(LanguageManager.getText("compatible_mode_description_dialog_button_on"))
                        setCancelText(LanguageManager.getText("compatible_mode_description_dialog_button_off"))
                        setOnEnsure(EnableCompatibilityAction(toggleView))
                        setOnCancel(DisableCompatibilityAction(toggleView))
                    }.show()
                } else {
                    SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
                        .putBoolean("key_super_resolution_compatible", false)
                    toggleView.setChecked(false)
                }
                ActionType.PLAYER_SETTING_INFO_SUMMARY.sendLog(
                    TrackPlayerSettingInfoSummary(
                        "CompatibilityMode",
                        if (oldState) {
                            "1"
                        } else {
                            "0"
                        },
                        if (newState) {
                            "1"
                        } else {
                            "0"
                        },
                        1
                    )
                )
            }
        } else {
            binding.clVideoPipelineCompatible.setGone()
        }

        // Applies the same rule as isAppLanguageEnabled. A shielded setting or an empty list hides
        // the row; otherwise it shows when any entry's first key is supported.
        val languageList = LanguageUtils.getLanguageList()
        var enableAppLanguage =
            !CloudConfig.isFunctionShieldEnabled(this, "cg.key_function_language_setting")
        if (enableAppLanguage) {
            if (languageList.isEmpty()) {
                enableAppLanguage = false
            } else {
                enableAppLanguage = false
                for (item in languageList) {
                    if (LanguageUtils.isMultiLanguageSupport(item.keys.first())) {
                        enableAppLanguage = true
                    }
                }
            }
        }
        if (enableAppLanguage) {
            binding.clAppLanguage.setVisible()
            // The label shows the description mapped to the stored code, passed to getText as a
            // key. Every map that holds the code overwrites the label, so the last match wins.
            // With no match, the label keeps the text the layout gives it.
            val currentLanguageCode =
                LanguageUtils.getSpLanguageCode()

            // show current language
            languageList.forEach { item ->
                item[currentLanguageCode]?.let {
                    binding.tvAppLanguage.text = LanguageManager.getText(it, "")
                }
            }
            binding.clAppLanguage.setClickListener {
                // Inside apply, this is the dialog, so ApplyLanguageAction gets the dialog to read
                // its selection and this@SettingsActivity as the context. Only supported codes
                // become items, and the stored code's item starts checked. A missing description
                // becomes an empty key for getText.
                RadioChoiceDialog(this).apply {
                    setTitleRaw(LanguageManager.getText("app_language_settings_dialog_title"))
                    languageList.forEach {
                        val languageCode = it.keys.first()
                        val languageDesc = it[languageCode] ?: ""
                        if (LanguageUtils.isMultiLanguageSupport(languageCode)) {
                            items += RadioChoiceDialog.RadioButtonItem(
                                name = LanguageManager.getText(languageDesc),
                                key = languageCode,
                                checked = languageCode == currentLanguageCode
                            )
                        }
                    }
                    // No cancel button is shown, only a close icon. Item taps are ignored, so only
                    // ensure applies a language.
                    setCancelVisibleFlag(false)
                    setShowClose(true)
                    onItemSelected = IgnoreLanguageSelectionAction
                    setOnEnsure(ApplyLanguageAction(this, currentLanguageCode, this@SettingsActivity))
                }.show()
            }
        } else {
            binding.clAppLanguage.setGone()
        }

        // The reward-zero row exists only when the app config module flag is on. Unlike the other
        // toggles, its preference defaults to false.
        if (AppConfig.module_settingRewardZeroNotice) {
            val rewardZeroFlag = SPUtils.getPreferences().getBoolean(
                "key_reward_zero_notice", false
            )
            binding.toggleRewardZero.setChecked(rewardZeroFlag)
            binding.toggleRewardZero.setOnCheckedChangeListener { view, isChecked ->
                SPUtils.getPreferences()
                    .putBoolean("key_reward_zero_notice", isChecked)
                reportSettingsChange(view.id)
            }
        } else {
            binding.clRewardZeroNotice.setGone()
        }
    }

    /**
     * Must run after the changed preference is saved. Example: vibrate is switched off, so its
     * stored value is false and the id matches. Before is false != true, which is true; now is
     * !true, which is false; the log sends 1 then 0. Keep screen is stored true with a
     * non-matching id, so before is true != false, which is true, and it is sent as 1 and 1.
     */
    private fun reportSettingsChange(id: Int) {
        val getEnqueueVibrateBefore: Boolean =
            SPUtils.getPreferences().getBoolean("key_enqueue_vibrate_settings", true) != (id == binding.toggleVibrate.id)
        val getKeepScreenOnWhenEnqueueBefore =
            SPUtils.getPreferences().getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true) != (id == binding.toggleKeepScreen.id)
        val getAutoSelectRecommendSettingBefore =
            SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true) != (id == binding.toggleAutoRecommend.id)
        val getMiCoinEnqueueSpeedupSettingBefore =
            SPUtils.getPreferences().getBoolean("key_mi_coin_enqueue_speedup_settings", true) != (id == binding.toggleCoinQueue.id)
        val getRewardZeroBefore =
            SPUtils.getPreferences().getBoolean("key_reward_zero_notice", false) != (id == binding.toggleRewardZero.id)

        var getEnqueueVibrateNow = getEnqueueVibrateBefore
        var getKeepScreenOnWhenEnqueueNow = getKeepScreenOnWhenEnqueueBefore
        var getAutoSelectRecommendSettingNow = getAutoSelectRecommendSettingBefore
        var getMiCoinEnqueueSpeedupSettingNow = getMiCoinEnqueueSpeedupSettingBefore
        var getRewardZeroNow = getRewardZeroBefore
        // Only the setting whose toggle id matches has the inverse of its stored value as before
        // and its stored value as now. The others are reported with now equal to before, and an unknown id reports all
        // five unchanged.
        when (id) {
            binding.toggleVibrate.id -> {
                getEnqueueVibrateNow = !getEnqueueVibrateBefore
            }
            binding.toggleKeepScreen.id -> {
                getKeepScreenOnWhenEnqueueNow = !getKeepScreenOnWhenEnqueueBefore
            }
            binding.toggleAutoRecommend.id -> {
                getAutoSelectRecommendSettingNow = !getAutoSelectRecommendSettingBefore
            }
            binding.toggleCoinQueue.id -> {
                getMiCoinEnqueueSpeedupSettingNow = !getMiCoinEnqueueSpeedupSettingBefore
            }
            binding.toggleRewardZero.id -> {
                getRewardZeroNow = !getRewardZeroBefore
            }
        }

        // A fixed game key, then before/after pairs as 1 or 0 in the order vibrate, keep screen,
        // auto recommend, coin queue, reward zero.
        val settingInfo = TrackMobileSettingInfo(
            "hk4e_global",
            shake_setting_before = if (getEnqueueVibrateBefore) 1 else 0,
            shake_setting_after = if (getEnqueueVibrateNow) 1 else 0,
            always_bright_before = if (getKeepScreenOnWhenEnqueueBefore) 1 else 0,
            always_bright_after = if (getKeepScreenOnWhenEnqueueNow) 1 else 0,
            default_node_before = if (getAutoSelectRecommendSettingBefore) 1 else 0,
            default_node_after = if (getAutoSelectRecommendSettingNow) 1 else 0,
            micoinlinechoose_before = if (getMiCoinEnqueueSpeedupSettingBefore) 1 else 0,
            micoinlinechoose_after = if (getMiCoinEnqueueSpeedupSettingNow) 1 else 0,
            zero_gift_notification_before = if (getRewardZeroBefore) 1 else 0,
            zero_gift_notification_after = if (getRewardZeroNow) 1 else 0
        )
        // One event carries all five pairs on every call, so the values that did not change are
        // resent as they are stored.
        ActionType.MOBILE_SETTING_INFO_CHANGE.sendLog(settingInfo)
    }

    override fun onLiuhaiRectChange(rect: Rect?) {
        super.onLiuhaiRectChange(rect)
        if (rect != null) {
            binding.titleBar.applyLiuhaiPadding(rect)
            // When the rect lies in the left half of the screen width, its width becomes the left
            // padding and the right padding is 0; otherwise the reverse. Example: a rect 90 wide
            // on the left gives left 90 and right 0. Top and bottom padding are kept, and a null
            // rect leaves the padding unchanged.
            val inLeft = rect.isLeftHalf(getScreenWidth())

            binding.contentView.setPadding(
                if (inLeft) {
                    rect.width()
                } else {
                    0
                },
                binding.contentView.paddingTop,
                if (inLeft) {
                    0
                } else {
                    rect.width()
                },
                binding.contentView.paddingBottom,
            )
        }
    }
}
