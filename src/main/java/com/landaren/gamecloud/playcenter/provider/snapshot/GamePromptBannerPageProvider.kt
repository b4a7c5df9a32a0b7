/*
 * Opens MainActivity in a banner-preview mode and draws one prompt banner or notification card,
 * chosen by a localisation key. openPage takes the key from the route params and passes it to
 * MainActivity as intent extras. showByKey maps a key to a showPromptBanner call with a fixed
 * text, action label, duration and special type. For wallet and balance keys, showByKey instead
 * builds a sample NotificationMsg, turns it into JSON with Gson, and hands it to
 * showNotifications. Every method first reads the companion's m__m director: when isRedirect
 * reports true for that method's index, the call and its arguments go to invocationDispatch and
 * the normal body is skipped.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.colorToHex
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.web.HtmlText
import app.language2.LanguageManager
import app.context.AppResources
import text.span.WeakDrawableSpan

/**
 * Registered with the router under this path, so the page is reached by path and not by a direct
 * class reference.
 */
@Route(path = "/gamePromptBanner/gamePromptBanner", name = "GamePromptBannerPageProvider")
class GamePromptBannerPageProvider : IPageProvider {

    /**
     * Route entry point: it turns the generic params map into a MainActivity launch flagged for
     * snapshot-banner mode.
     */
    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // The director is read once into a local, so the null check and the dispatch use the same
        // reference.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 0)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 0, this, activity, params)
            return
        }
        // A missing or non-String "l10nKey" falls back to "notice_bad_network". This means the
        // launch always carries some key.
        val key = params["l10nKey"] as? String ?: "notice_bad_network"
        val intent = Intent(activity, MainActivity::class.java)
            .putExtra("extra_snapshot_banner_mode", true)
            .putExtra("extra_snapshot_l10n_key", key)
        activity.startActivity(intent)
    }

    /**
     * Returns sample balance data for the reward and balance keys that showByKey routes to
     * showNotifications. The first number picks the NotificationMsg type, for example 1 for the
     * coin keys, 2 for free time and 4 for play card.
     */
    private fun mockNotificationMsg(id: String): NotificationMsg {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 2)) {
            return runtimeDirector.invocationDispatch("-58c28c3f", 2, this, id) as NotificationMsg
        }
        // Any id not listed, such as "over_msg_play_card_all_over", falls to the else branch: type
        // 4, validBalance 0, consumeBalance 30.
        return when (id) {
            "game_coin_cn", "game_coin_global",
            "over_msg_cloud_coin_duration_partial_over",
            "format_coin_amount_duration_full" ->
                notificationMsg(1, 200, 100)
            "gifted_partial_over_msg_cloud_coin" ->
                notificationMsg(1, 200, 0, 100)
            "over_msg_cloud_coin_all_over" ->
                notificationMsg(1, 0, 300)
            "over_msg_play_card_partial_over" ->
                notificationMsg(4, 20, 10)
            "gifted_partial_over_msg_play_card" ->
                notificationMsg(4, 20, 0, 10)
            "top_notice_playcard" ->
                notificationMsg(4, 30, 0)
            "over_msg_free_time_partial_over" ->
                notificationMsg(2, 200, 100)
            "over_msg_free_time_all_over" ->
                notificationMsg(2, 0, 60)
            "gifted_partial_over_msg_freetime" ->
                notificationMsg(2, 200, 0, 100)
            "notification_transfer_trial_playcard_when_have_playcard_text" ->
                notificationMsg(6, 30, isBlock = true)
            "notification_transfer_trial_playcard_without_playcard_text" ->
                notificationMsg(4, 30, isBlock = true)
            else -> notificationMsg(4, 0, 30)
        }
    }

    /**
     * Builds a NotificationMsg whose title is the translated "reward_title_2" text. The fixed 1
     * and "" fill the two fields between admBalance and isBlock.
     */
    private fun notificationMsg(
        type: Int,
        validBalance: Long,
        consumeBalance: Long = 0,
        admBalance: Long = 0,
        isBlock: Boolean = false
    ): NotificationMsg {
        // Defaults let callers give only what differs. For example, notificationMsg(1, 200, 0,
        // 100) gives validBalance 200, consumeBalance 0 and admBalance 100.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 3)) {
            return runtimeDirector.invocationDispatch("-58c28c3f", 3, this, type, validBalance, consumeBalance, admBalance, isBlock) as NotificationMsg
        }
        return NotificationMsg(
            LanguageManager.getText("reward_title_2"),
            type,
            validBalance,
            consumeBalance,
            admBalance,
            1,
            "",
            isBlock
        )
    }

    /**
     * Puts a square icon of sizeDp before the text, for the banners that show a warning glyph.
     */
    private fun iconText(
        activity: Activity,
        text: String,
        iconRes: Int,
        sizeDp: Int
    ): SpannableStringBuilder {
        // Redirect arguments keep the declared parameter order: activity, text, iconRes, sizeDp.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 5)) {
            return runtimeDirector.invocationDispatch("-58c28c3f", 5, this, activity, text, iconRes, sizeDp) as SpannableStringBuilder
        }
        // dpToPx turns the dp size into pixels. The same pixel value is used for both width and
        // height of the drawable.
        val size = sizeDp.dpToPx()
        // Two leading spaces: the first gets replaced visually by the icon span, and the second
        // keeps a gap between icon and text.
        val result = SpannableStringBuilder("  $text")
        // If the drawable cannot be loaded, no span is set. The result is then the text with two
        // plain leading spaces.
        ContextCompat.getDrawable(activity, iconRes)?.also { drawable ->
            drawable.setBounds(0, 0, size, size)
            // The span covers only index 0 to 1, the first space. SPAN_INCLUSIVE_EXCLUSIVE lets
            // text inserted at the start join the span, but not text inserted after it.
            result.setSpan(WeakDrawableSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /**
     * Chooses and shows one banner or notification for a key. Paired case labels let either the
     * message key or its action-label key select the same banner. For example, "common_i_know"
     * shows the worse-network banner.
     */
    internal fun showByKey(activity: MainActivity, key: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 1)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 1, this, activity, key)
            return
        }
        // Local shorthand for LanguageManager.getText, so each branch reads as a key lookup.
        val L10n = fun(id: String): String = LanguageManager.getText(id)
        when (key) {
            "common_i_know",
            "notice_worse_network" -> {
                // Worse network: a plain acknowledgement banner for 7 with type 9 and no close
                // button.
                activity.showPromptBanner(
                    text = L10n("notice_worse_network"),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 9
                )
            }
            "notice_bad_network",
            "game_change_bitrate" -> {
                // Bad network: offers a bitrate action and a close button, with type 5.
                activity.showPromptBanner(
                    text = L10n("notice_bad_network"),
                    actionText = L10n("game_change_bitrate"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 5
                )
            }
            "notice_low_data_mode_button_title",
            "notice_bad_network_low_data_mode_off" -> {
                // Same type 5 as bad network, but the text carries the red Wi-Fi icon at 24dp and
                // the action is the low-data-mode button title.
                activity.showPromptBanner(
                    text = iconText(
                        activity,
                        L10n("notice_bad_network_low_data_mode_off"),
                        AppResources.IconResources.net_wifi_red,
                        24
                    ),
                    actionText = L10n("notice_low_data_mode_button_title"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 5
                )
            }
            "notice_bad_network_low_data_mode_on" -> {
                // With low data mode on, only an acknowledgement is offered. This uses type 9,
                // like the worse-network banner.
                activity.showPromptBanner(
                    text = iconText(
                        activity,
                        L10n("notice_bad_network_low_data_mode_on"),
                        AppResources.IconResources.net_wifi_red,
                        24
                    ),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 9
                )
            }
            "ingame_cellular_toast_low_data_mode_off_content" -> {
                // Cellular warning with low data mode off: a 20dp mobile icon, the low-data-mode
                // action, a close button and type 19.
                activity.showPromptBanner(
                    text = iconText(
                        activity,
                        L10n("ingame_cellular_toast_low_data_mode_off_content"),
                        AppResources.IconResources.icon_toast_warn_mobile,
                        20
                    ),
                    actionText = L10n("notice_low_data_mode_button_title"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 19
                )
            }
            "ingame_cellular_toast_low_data_mode_on_content" -> {
                // Cellular warning with low data mode on: the same icon, but acknowledgement only,
                // with type 13.
                activity.showPromptBanner(
                    text = iconText(
                        activity,
                        L10n("ingame_cellular_toast_low_data_mode_on_content"),
                        AppResources.IconResources.icon_toast_warn_mobile,
                        20
                    ),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 13
                )
            }
            "ingame_cellular_toast_content" -> {
                // Plain cellular notice with no icon. It shares type 13 with the branch above.
                activity.showPromptBanner(
                    text = L10n("ingame_cellular_toast_content"),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 13
                )
            }
            "default_bad_network_tip" -> {
                // Default bad-network tip: the same action, close button and type as the
                // "notice_bad_network" banner, but with its own text.
                activity.showPromptBanner(
                    text = L10n("default_bad_network_tip"),
                    actionText = L10n("game_change_bitrate"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 5
                )
            }
            "default_worse_network_tip" -> {
                // Default worse-network tip: the same layout as the "notice_worse_network" banner,
                // with its own text.
                activity.showPromptBanner(
                    text = L10n("default_worse_network_tip"),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 9
                )
            }
            "tip_render_performence_insufficient" -> {
                // Render-performance tip: reuses the bitrate action and close button, but with
                // type 14.
                activity.showPromptBanner(
                    text = L10n("tip_render_performence_insufficient"),
                    actionText = L10n("game_change_bitrate"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 14
                )
            }
            "default_title_save_image_success",
            "default_title_save_image_failed" -> {
                // Both save-image keys share one branch, so the shown text is the translated key
                // itself.
                activity.showPromptBanner(
                    text = L10n(key),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 6
                )
            }
            "title_save_image_success" -> {
                // The second argument to getText is the translated
                // "default_title_save_image_success" text.
                activity.showPromptBanner(
                    text = LanguageManager.getText("title_save_image_success", LanguageManager.getText("default_title_save_image_success")),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 6
                )
            }
            "pc_game_window_resolution_changed_tips" -> {
                // The only non-privilege banner with a 3 duration, with type 10.
                activity.showPromptBanner(
                    text = L10n("pc_game_window_resolution_changed_tips"),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 3L,
                    specialType = 10
                )
            }
            "long_time_no_operation" -> {
                // Fills the translated template with SNAPSHOT_NO_OPERATION_REMAINING_SECONDS, so
                // the text shows 60 as the remaining count.
                val textLong = LanguageManager.translate("long_time_no_operation", arrayOf<Any>(SNAPSHOT_NO_OPERATION_REMAINING_SECONDS))
                activity.showPromptBanner(
                    text = textLong,
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    specialType = 1
                )
            }
            "go_to_setting",
            "low_device_compatible_mode_toast" -> {
                // Low-device compatibility notice: a 16dp badge icon, a go-to-settings action, a
                // close button and type 24.
                activity.showPromptBanner(
                    text = iconText(
                        activity,
                        L10n("low_device_compatible_mode_toast"),
                        AppResources.IconResources.icon_badge_warning,
                        16
                    ),
                    actionText = L10n("go_to_setting"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    specialType = 24
                )
            }
            "zennorio_reconnect_success" -> {
                // The only branch that passes isFinish = true, with type 4.
                activity.showPromptBanner(
                    text = L10n("zennorio_reconnect_success"),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isFinish = true,
                    specialType = 4
                )
            }
            "wallet_status_toast_tip_coins_privilege" -> {
                // Wallet privilege tip: the same translated string is passed both as the banner
                // text and as vipOverTime. The vipOverTime text uses the red toast color, with
                // type 2.
                activity.showPromptBanner(
                    text = L10n("wallet_status_toast_tip_coins_privilege"),
                    actionText = L10n("common_charge"),
                    onActionClick = null,
                    displayDuration = 7L,
                    isShowClose = true,
                    vipOverTime = L10n("wallet_status_toast_tip_coins_privilege"),
                    vipOverTimeTextColor = AppResources.ColorResources.text_toast_red,
                    specialType = 2
                )
            }
            "title_playcard_fast_launch_privilege_notice" -> {
                // Reads the cloud-pass tag color as a hex string. It is inserted into the
                // translated title in argument slots one, three and four.
                val colorHex = ContextCompat.getColor(activity, AppResources.ColorResources.text_notice_tag_cloudpass).colorToHex()
                // The literal "{%1%}" is passed as the second argument, so that token stays in the
                // translated text for the image-building step below.
                val title = LanguageManager.translate(
                    "title_playcard_fast_launch_privilege_notice",
                    arrayOf<Any>(colorHex, "{%1%}", colorHex, colorHex)
                )
                // The translated title is parsed as HTML, so the colors inserted above take effect
                // as styled spans.
                val richText = HtmlText.toSpanned(title)
                // No action label; shown for 3 with bannerId -101 and type 15. The cloud-pass icon
                // is drawn at 18dp.
                activity.showPromptBanner(
                    text = LanguageManager.buildSpannedWithImages(richText, 18.dpToPx(), AppResources.IconResources.icon_general_cloudpass),
                    actionText = null,
                    onActionClick = null,
                    displayDuration = 3L,
                    bannerId = -101L,
                    specialType = 15
                )
            }
            "title_playcard_trial_fast_launch_privilege_notice" -> {
                // Trial variant: the same color and argument layout as the branch above.
                val colorHex = ContextCompat.getColor(activity, AppResources.ColorResources.text_notice_tag_cloudpass).colorToHex()
                val title = LanguageManager.translate(
                    "title_playcard_trial_fast_launch_privilege_notice",
                    arrayOf<Any>(colorHex, "{%1%}", colorHex, colorHex)
                )
                val richText = HtmlText.toSpanned(title)
                // It differs from the non-trial branch only in the translation key and the
                // trial-pass icon. The bannerId and type are the same.
                activity.showPromptBanner(
                    text = LanguageManager.buildSpannedWithImages(richText, 18.dpToPx(), AppResources.IconResources.icon_general_trialpass),
                    actionText = null,
                    onActionClick = null,
                    displayDuration = 3L,
                    bannerId = -101L,
                    specialType = 15
                )
            }
            "top_notice_playcard",
            "notification_transfer_trial_playcard_when_have_playcard_text",
            "notification_transfer_trial_playcard_without_playcard_text",
            "game_coin_cn",
            "game_coin_global",
            "over_msg_cloud_coin_duration_partial_over",
            "gifted_partial_over_msg_cloud_coin",
            "over_msg_cloud_coin_all_over",
            "format_coin_amount_duration_full",
            "over_msg_play_card_partial_over",
            "over_msg_play_card_all_over",
            "gifted_partial_over_msg_play_card",
            "over_msg_free_time_partial_over",
            "over_msg_free_time_all_over",
            "gifted_partial_over_msg_freetime" -> {
                // These keys produce a notification card, not a banner. The sample message from
                // mockNotificationMsg is serialized to JSON and wrapped in a single Notification
                // with id 0.
                activity.showNotifications(
                    listOf(
                        Notification(
                            0L,
                            getGson().toJson(mockNotificationMsg(key))
                        )
                    )
                )
            }
            else -> {
                // Any other key shows its own translated text with an acknowledgement and type 9.
                // No displayDuration is passed here, unlike every other banner branch.
                activity.showPromptBanner(
                    text = L10n(key),
                    actionText = L10n("common_i_know"),
                    onActionClick = null,
                    specialType = 9
                )
            }
        }
    }

    companion object {
        /**
         * Used only as the format argument of the "long_time_no_operation" banner.
         */
        private const val SNAPSHOT_NO_OPERATION_REMAINING_SECONDS = 60L

        // Hotfix redirect hook shared by all methods of this class
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Uses the interface's default capture delay unless a redirect is active.
     */
    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 7)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 7, this) as Long
        } else super.captureDelayMs()
    }

    /**
     * Passes the raw string map to the interface's default conversion unless a redirect is active.
     * openPage then reads "l10nKey" from the result.
     */
    override fun buildParams(map: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 6)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 6, this, map) as Map<String, Any?>
        } else super.buildParams(map)
    }

    /**
     * Defers to the interface's default closing behaviour when no redirect is active.
     */
    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 8)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 8, this)
        } else super.closePage()
    }

    /**
     * Initialisation is left to the interface's default unless a redirect is active.
     */
    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 9)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 9, this, context)
        } else super.init(context)
    }

    /**
     * Returns the interface's default list of views to scan when no redirect is active.
     */
    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-58c28c3f", 10)) {
            runtimeDirector.invocationDispatch("-58c28c3f", 10, this) as List<View>
        } else super.snapshotScanRoots()
    }
}
