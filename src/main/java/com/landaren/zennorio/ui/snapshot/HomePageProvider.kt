/*
 * Drives the home screen into fixed states for snapshots. openPage turns on three Box flags, then
 * takes one of three paths: it posts a WalletEvent carrying a canned play card, shows a localized
 * loading text, or shows a login button. Each path schedules one delayed repeat on the main-thread
 * handler and keeps it in reShowRunnable, and openPage records the key in openedKey. closePage
 * must follow openPage: it cancels that pending repeat, uses openedKey to hide whichever view was
 * shown, then clears the key.
 */
package com.landaren.zennorio.ui.snapshot

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.CardInfo
import com.landaren.zennorio.commonlib.http.entity.PlayCardTag
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import app.input.WalletEvent
import app.language2.LanguageManager
import app.context.AppResources
import app.util2.EventBus

@Route(path = "/homeSnapshot/homeSnapshot")
class HomePageProvider : IPageProvider {

    companion object {
        private val HOME_WALLET_KEYS = setOf(
            "zennorio_trial_play_card",
            "zennorio_wallet_play_card",
            "wallet_playcard_not_activated_title",
            "zennorio_trial_play_card_remain_label",
            "trial_playcard_upgrade_btn",
            "wallet_playcard_activated_tips_normal"
        )
    }

    /**
     * Bound to the main looper, so the delayed runnables touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the single pending repeat. Each branch cancels the previous runnable before replacing
     * it, so repeated openPage calls leave at most one queued.
     */
    private var reShowRunnable: Runnable? = null
    private var openedKey: String = ""

    override fun init(context: Context?) {}

    /**
     * The 1900 ms repeats scheduled in openPage fall just inside this 2000 ms value.
     */
    override fun captureDelayMs(): Long = 2000L

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        Box.putConfig("show_beta_tip", true)
        Box.putConfig("enable_unlimited_play_time_icon", true)
        Box.putConfig("enable_fast_channel_icon", true)
        // A missing or non-String l10nKey falls back to an empty key, which matches no branch
        // below, so only refreshLoginState runs.
        val key = params["l10nKey"] as? String ?: ""
        openedKey = key

        if (key in HOME_WALLET_KEYS) {
            // The card depends on the key. The not_activated title posts a null card, and the two
            // normal-card keys get PLAYCARD_NORMAL with one remaining second. The other three keys
            // fall to else; for example, trial_playcard_upgrade_btn yields a PLAYCARD_TRIAL_NEW
            // card with no remainingSeconds given.
            val walletInfo = when (key) {
                "zennorio_wallet_play_card" -> CardInfo(
                    remainingSeconds = 1, expire = 691200,
                    playCardTag = PlayCardTag.PLAYCARD_NORMAL.name
                )
                "wallet_playcard_not_activated_title" -> null
                "wallet_playcard_activated_tips_normal" -> CardInfo(
                    remainingSeconds = 1, expire = 604800,
                    playCardTag = PlayCardTag.PLAYCARD_NORMAL.name
                )
                else -> CardInfo(
                    expire = 604800,
                    playCardTag = PlayCardTag.PLAYCARD_TRIAL_NEW.name
                )
            }
            val event = WalletEvent(WalletInfo(playCard = walletInfo))
            EventBus.post(event)

            // Post the same event again after a short delay
            reShowRunnable?.let { handler.removeCallbacks(it) }
            reShowRunnable = Runnable {
                EventBus.post(event)
            }
            handler.postDelayed(reShowRunnable!!, 1900L)
            // Wallet keys return here, so they skip refreshLoginState, and closePage has no view
            // to hide for them.
            return
        }

        (activity as? MiHoYoCloudMainActivity)?.refreshLoginState()

        if (key == "main_page_loading") {
            // The nullable lookup means a layout without this view skips the text, visibility and
            // repeat steps silently.
            val tvLoading = activity.findViewById<TextView?>(AppResources.ViewIds.tvLoading)
            tvLoading?.text = LanguageManager.getString("main_page_loading")
            tvLoading?.setVisible()

            reShowRunnable?.let { handler.removeCallbacks(it) }
            reShowRunnable = Runnable {
                tvLoading?.setVisible()
            }
            handler.postDelayed(reShowRunnable!!, 1900L)
        } else if (key == "main_page_login_tip") {
            val btnLogin = activity.findViewById<TextView?>(AppResources.ViewIds.btnLogin)
            btnLogin?.text = LanguageManager.getString("main_page_login_tip")
            btnLogin?.setVisible()

            reShowRunnable?.let { handler.removeCallbacks(it) }
            reShowRunnable = Runnable {
                btnLogin?.setVisible()
            }
            handler.postDelayed(reShowRunnable!!, 1900L)
        }
    }

    override fun closePage() {
        reShowRunnable?.let { handler.removeCallbacks(it) }
        reShowRunnable = null

        // With no live main activity this returns before clearing openedKey; the pending repeat
        // has already been removed above.
        val activity = MiHoYoCloudMainActivity.getInstance()?.get() ?: return
        when (openedKey) {
            "main_page_loading" -> {
                activity.findViewById<View>(AppResources.ViewIds.tvLoading)?.setGone()
            }
            "main_page_login_tip" -> {
                activity.findViewById<View>(AppResources.ViewIds.btnLogin)?.setGone()
            }
        }
        openedKey = ""
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> {
        return emptyMap()
    }
}
