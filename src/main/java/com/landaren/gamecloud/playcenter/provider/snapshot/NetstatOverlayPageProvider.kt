/*
 * Shows network-status UI for a snapshot key. The ping-server key opens a dialog directly, while
 * any other key starts MainActivity with extras for netstat mode and the key. showByKey takes a
 * MainActivity, pushes view-model and NetstatHolder state for the key, then in a posted runnable
 * sets the contentDescription of the matching text view to "l10n:" plus the key. closePage
 * dismisses only the stored ping dialog.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.config2.ResourceIds
import app.context.AppResources
import app.dialog2.ConfigurableBackgroundDialog
import app.telemetry.NetstatHolder
import app.telemetry.TelemetryRecord
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.MainActivity

@Route(path = "/netstatOverlay/netstatOverlay", name = "NetstatOverlayPageProvider")
class NetstatOverlayPageProvider : IPageProvider {
    @JvmField
    var dialog: android.app.Dialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val appCompatActivity = activity as? AppCompatActivity ?: return
        // The default applies when l10nKey is missing or not a string, and it takes the intent
        // path.
        val key = params["l10nKey"] as? String ?: "default_bad_network_alert"

        // ping 服务器直接以 Dialog 展示；其余 key 交给 MainActivity 的快照网络状态模式展示
        if (key == "zennorio_ping_server") {
            val d = ConfigurableBackgroundDialog(appCompatActivity)
            d.show()
            // The lookup runs after show, and a null result skips the tag.
            d.findViewById<TextView>(ResourceIds.IdResources.titleTv)?.contentDescription = "l10n:$key"
            dialog = d
            return
        }

        val intent = Intent(appCompatActivity, MainActivity::class.java).apply {
            putExtra("extra_snapshot_netstat_mode", true)
            putExtra("extra_snapshot_l10n_key", key)
        }
        // No dialog is stored on this path, so closePage has nothing to dismiss for it.
        appCompatActivity.startActivity(intent)
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * The four play_center_notice keys only set redDotCount to 2. Every other key builds a fresh
     * TelemetryRecord, changes at most one field, publishes it through NetstatHolder.latest and
     * sets redDotCount to 1.
     */
    internal fun showByKey(activity: MainActivity, key: String) {
        when (key) {
            "play_center_notice_fps",
            "play_center_notice_delay",
            "play_center_notice_band",
            "play_center_notice_pack_loss_rate",
            -> activity.viewModel.redDotCount.postValue(2)

            else -> {
                val p = TelemetryRecord()
                when (key) {
                    "game_net_status_v2_not_stable" -> {
                        p.networkState = 2
                    }
                    "game_net_status_v2_bad_network" -> {
                        p.networkState = 3
                    }
                    "game_net_status_low_data" -> {
                        // This key sets a tip pair instead of a record field, yet the unchanged
                        // record is still published below.
                        activity.viewModel.tipPairData.setValue(Pair(4, false))
                    }
                    "game_net_status_bad" -> {
                        p.channelType = 3
                    }
                    else -> {
                        // Unknown keys, e.g. default_bad_network_alert, set lastState to 300L.
                        p.lastState = 300L
                    }
                }
                NetstatHolder.latest.setValue(p)
                activity.viewModel.redDotCount.postValue(1)
            }
        }

        // Posting defers the tagging to a later pass of the main looper, after this call and the
        // state updates above have returned.
        activity.window.decorView.post {
            tagNetstatTarget(activity, key)
        }
    }

    // 给对应的网络状态视图打上 l10n 标记，供快照识别
    private fun tagNetstatTarget(activity: MainActivity, key: String) {
        // For example, game_net_status_v2_bad_network and default_bad_network_alert fall to
        // tvSimpleNetStateModeV2, while game_net_status_bad uses tvSimpleNetStateMode.
        val resId = when (key) {
            "play_center_notice_fps" -> AppResources.PlayerViewIds.tv_fps
            "game_net_status_bad" -> AppResources.PlayerViewIds.tvSimpleNetStateMode
            "play_center_notice_delay" -> AppResources.PlayerViewIds.tv_ping
            "play_center_notice_band" -> AppResources.PlayerViewIds.tv_band
            "play_center_notice_pack_loss_rate" -> AppResources.PlayerViewIds.tv_loss
            else -> AppResources.PlayerViewIds.tvSimpleNetStateModeV2
        }

        (activity.window.decorView.findViewById<View>(resId) as? TextView)?.contentDescription = "l10n:$key"
    }
}
