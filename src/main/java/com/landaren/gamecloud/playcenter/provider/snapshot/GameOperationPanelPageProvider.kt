/*
 * Rebuilds the in-game floating operation panel in a chosen state for the "l10nKey" entry in
 * params, then offers its view as the root to scan. openPage either hands graphics-mode keys to
 * GameGraphicsModeViewPageProvider and sets qualityViewMode, or fills the activity's
 * PlayCenterViewModel with wallet, tooltip, net-mode and banner values. In that second case it
 * attaches the view model through FloatViewManager and, in a later block, records the panel view
 * and tags views with "l10n:<key>". snapshotScanRoots reads the state that openPage leaves, and
 * closePage resets it and removes the float view. Each method first checks the companion
 * RuntimeDirector for a redirect.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.context.AppResources
import app.util2.PreferenceStore
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.http.entity.CardInfo
import com.landaren.zennorio.commonlib.http.entity.CoinInfo
import com.landaren.zennorio.commonlib.http.entity.FreeTimeInfo
import com.landaren.zennorio.commonlib.http.entity.PlayCardTag
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.interfaces.InterfaceResources
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Route(path = "/gameOperationPanel/gameOperationPanel", name = "GameOperationPanelPageProvider")
class GameOperationPanelPageProvider : IPageProvider {
    /**
     * Panel view captured in the runAfter block; null until that block runs, and null again after
     * closePage.
     */
    private var snapshotRoot: View? = null
    /**
     * True while the graphics-mode page stands in for the panel, which makes snapshotScanRoots
     * return no roots.
     */
    private var qualityViewMode = false
    private val v3QualityViewKeys = setOf("float_panel_select_graphics_mode")
    /**
     * Keys that send openPage to the graphics-mode page instead of the panel.
     * "game_graphics_mode_mobile_title" is also listed under tooltip trigger 4 below, but this
     * check returns first, so that branch never sees it.
     */
    private val qualityViewKeys = setOf(
        "game_graphics_mode_pc_title", "game_graphics_mode_mobile_title", "game_graphics_mode_mobile_badge",
        "game_graphics_mode_extra_mobile_title", "game_graphics_mode_extra_mobile_badge",
        "graphics_view_label_high_quality", "graphics_view_label_normal_quality",
        "graphics_view_label_low_quality", "graphics_view_label_high_fps",
        "graphics_view_label_low_fps", "floatball_low_device_compatible_mode_title"
    )

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        if (m__m?.isRedirect("74acab2e", 0) == true) { m__m?.invocationDispatch("74acab2e", 0, this, activity, params); return }
        val activityVal = activity as? AppCompatActivity ?: return
        // A missing or non-string key becomes empty, which matches no branch below, so the panel
        // opens with the view model's existing values.
        val l10nKey = (params["l10nKey"] as? String).orEmpty()
        // v3 keys are looked up but do not switch to the graphics-mode page
        l10nKey in v3QualityViewKeys
        if (l10nKey in qualityViewKeys) {
            qualityViewMode = true
            // Opened on a fresh provider with no params; this provider keeps no reference to it.
            GameGraphicsModeViewPageProvider().openPage(activity, emptyMap())
            return
        }
        val controller = FloatViewManager.getInstance()
        // Any existing float view is removed before the view model is filled and attached again.
        controller.removeFloatView()
        // Scoped to the activity, so repeated opens on the same activity reuse and overwrite one
        // view model.
        val viewModel = ViewModelProvider(activityVal).get(PlayCenterViewModel::class.java)
        viewModel.activity = activityVal
        if (l10nKey == "game_floatview_consuming_label") {
            // Fixed wallet for the consuming label: a normal play card with 3,600 s (one hour)
            // left, plus a free-time value of 120.
            val coinInfo = CoinInfo(1_200L, 0L, 10)
            val freeTimeInfo = FreeTimeInfo(120L)
            val cardInfo = CardInfo(
                expire = 1L,
                remainingSeconds = 3_600L,
                playCardTag = PlayCardTag.PLAYCARD_NORMAL.name
            )
            viewModel.walletInfo = WalletInfo(
                coin = coinInfo,
                freeTime = freeTimeInfo,
                playCard = cardInfo
            )
            viewModel.walletType = 0
        }
        // Graphics-mode tooltip to show: 3 for the PC keys, 4 for the mobile keys
        val qualityTooltipTrigger = when (l10nKey) {
            "game_graphics_mode_pc_switch_btn",
            "game_graphics_mode_pc_subtitle" -> 3
            "game_graphics_mode_mobile_switch_btn",
            "game_graphics_mode_mobile_label",
            "game_graphics_mode_mobile_title",
            "game_graphics_mode_mobile_subtitle" -> 4
            else -> null
        }
        // Published here before attach and again in the later block, both times with false as the
        // second value of the pair.
        qualityTooltipTrigger?.let { viewModel.tipPairData.setValue(it to false) }
        if (l10nKey.startsWith("net_mode_")) {
            // Example: "net_mode_simple", or any key that starts with it, gives 1; any other
            // "net_mode_" key gives 2.
            val selectedNetMode = if (l10nKey.startsWith("net_mode_simple")) 1 else 2
            // Persist the selected net mode and publish it to the panel
            PreferenceStore.putInt(activityVal, "mihoyo_app_last_select_net_mode", selectedNetMode)
            viewModel.redDotCount.setValue(selectedNetMode)
        }
        // The two play-card states differ only in expire: 1 with 0 seconds left for expired, 0
        // with 0 seconds left for unsubscribed. Both replace the whole wallet with just the card.
        if (l10nKey == "floatview_playcard_expired") {
            val expiredCardInfo = CardInfo(
                expire = 1L,
                remainingSeconds = 0L
            )
            viewModel.walletInfo = WalletInfo(
                playCard = expiredCardInfo
            )
        } else if (l10nKey == "floatview_playcard_unsubscribed") {
            val unsubscribedCardInfo = CardInfo(
                expire = 0L,
                remainingSeconds = 0L
            )
            viewModel.walletInfo = WalletInfo(
                playCard = unsubscribedCardInfo
            )
        }
        if (l10nKey == "game_floatview_banner_pay_btn") {
            // Banner row for the pay-button key, with an empty jumpUrl.
            viewModel.floatViewNews.setValue(
                QueueNewsRow(
                    title = "snapshot",
                    bannerImageUrl = "https://placeholder.invalid/snapshot-banner.png",
                    jumpUrl = ""
                )
            )
        }
        // attach runs before the runAfter block, which reads the panel's snapshotView.
        controller.attach(viewModel, null)
        // This block works on the attached panel: it stores snapshotView, publishes the tooltip
        // trigger again and tags one view for each of two keys.
        controller.runAfter(0) {
            snapshotRoot = FloatViewManager.getInstance().snapshotView
            qualityTooltipTrigger?.let { viewModel.tipPairData.setValue(it to false) }
            when (l10nKey) {
                "game_floatview_consuming_label" ->
                    snapshotRoot?.findViewById<TextView>(InterfaceResources.ViewIds.ivPlayCardUsing)
                        ?.contentDescription = "l10n:game_floatview_consuming_label"

                "feedback_button_hint_text" -> {
                    // Sets the report-complete flag before tagging the feedback red-dot view with
                    // its key.
                    viewModel.reportCompleteFlag.setValue(true)
                    snapshotRoot?.findViewById<TextView>(AppResources.PlayerViewIds.tvFeedbackRedDot)
                        ?.contentDescription = "l10n:feedback_button_hint_text"
                }
            }
        }
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        if (m__m?.isRedirect("74acab2e", 4) == true) return m__m?.invocationDispatch("74acab2e", 4, this, params) as Map<String, Any>
        return super.buildParams(params)
    }

    override fun init(context: Context?) {
        if (m__m?.isRedirect("74acab2e", 5) == true) { m__m?.invocationDispatch("74acab2e", 5, this, context); return }
        super.init(context)
    }

    override fun closePage() {
        if (m__m?.isRedirect("74acab2e", 3) == true) { m__m?.invocationDispatch("74acab2e", 3, this); return }
        // Resets both fields so the next openPage starts on the panel path with no stale root.
        snapshotRoot = null
        qualityViewMode = false
        FloatViewManager.getInstance().removeFloatView()
    }

    override fun snapshotScanRoots(): List<View> {
        if (m__m?.isRedirect("74acab2e", 2) == true) return m__m?.invocationDispatch("74acab2e", 2, this) as List<View>
        // Example: after a graphics-mode key this returns an empty list. Otherwise it uses
        // snapshotRoot, falls back to the manager's current snapshotView before the later block
        // has run, and returns an empty list if both are null.
        if (qualityViewMode) return emptyList()
        return listOfNotNull(snapshotRoot ?: FloatViewManager.getInstance().snapshotView)
    }

    override fun captureDelayMs(): Long {
        if (m__m?.isRedirect("74acab2e", 1) == true) return m__m?.invocationDispatch("74acab2e", 1, this) as Long
        // Waits 3,000 ms, twice the loading provider's delay.
        return 3_000L
    }

    /**
     * RuntimeDirector checked at the top of every method; while it is null each method runs its
     * own body.
     */
    companion object { @JvmField var m__m: RuntimeDirector? = null }
}
