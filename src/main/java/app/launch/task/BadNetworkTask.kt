/*
 * Handles a launch dispatch whose result code is BAD_NETWORK; any other code is passed straight to
 * next, and a null dispatch ends in fail with DISPATCH_FAIL. On a bad network it sends a
 * launcher-error log and a speed-test log, then shows a BadNetworkDialog. The dialog either offers
 * a retest or, when the fetched area list gives a game id different from the current product, also
 * offers to switch area. Each dialog button logs TrackReSpeed with the node id and then calls
 * either retry or fail.
 */
package app.launch.task

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import area.SelectAreaHelper
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import app.track.sendLog
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackReSpeed
import com.landaren.zennorio.track.TrackSpeedTestUnsuccess
import com.landaren.gamecloud.playcenter.bean.DispatchNetworkInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

class BadNetworkTask : LauncherTaskBase() {

    override fun execute(context: Context, info: LaunchInfo) {
        info.dispatch?.run {
            if (DispatchResultCode.BAD_NETWORK.name != this.result_code) {
                next(info)
            } else {
                // apply returns its non-null receiver, so the elvis fail below runs only when
                // network_info is null.
                this.network_info?.apply {
                    ActionType.PLAYER_START_GAME_FAILED.sendLog(TrackLauncherError(
                            LauncherError.BAD_NETWORK.value,
                            info.transNo
                        )
                    )
                    // Logs measured bandwidth and ping against both the minimum and the
                    // recommended thresholds, together with the node id and the cloud type.
                    val params = TrackSpeedTestUnsuccess(
                        info.transNo,
                        node_info.bandwidth_KBps,
                        node_info.ping_result,
                        node_id,
                        info.nodeString,
                        WalletDataCenter.cloudType,
                        min_requirement.bandwidth_KBps,
                        min_requirement.ping_result,
                        recommend_requirement.bandwidth_KBps,
                        recommend_requirement.ping_result,
                        2
                    )
                    ActionType.PLAYER_SPEED_TEST.sendLog(params)
                    // With area dividing enabled, the area lookup is skipped and only the retest
                    // dialog is shown.
                    if (CloudConfig.isDividingAreaEnabled(context)) {
                        showRetestDialog(context, info, this)
                    } else {
                        // Both the failure callback and a game id equal to
                        // WalletDataCenter.productId fall back to the plain retest dialog.
                        SelectAreaHelper.fetchAreaList(context, { gameId, i18nKey ->
                            if (WalletDataCenter.productId != gameId) {
                                showSwitchAreaDialog(context, info, this, gameId, i18nKey)
                            } else {
                                showRetestDialog(context, info, this)
                            }
                        }, { _ ->
                            showRetestDialog(context, info, this)
                        })
                    }
                } ?: fail(LauncherError.DISPATCH_FAIL.value)
            }
        } ?: fail(LauncherError.DISPATCH_FAIL.value)
    }

    fun showRetestDialog(context: Context, info: LaunchInfo, networkInfo: DispatchNetworkInfo) {
        // The cast requires the launching context to be an AppCompatActivity; any other Context
        // throws ClassCastException here.
        val activity = context as AppCompatActivity
        BadNetworkDialog(activity, networkInfo, {
            ActionType.RE_SPEED_TEST.sendLog(TrackReSpeed(1, networkInfo.node_id))
            retry(info)
        }, {
            // needTrack is false because execute already sent the BAD_NETWORK launcher error
            // before the dialog appeared.
            fail(LauncherError.BAD_NETWORK.value, needTrack = false)
            ActionType.RE_SPEED_TEST.sendLog(TrackReSpeed(2, networkInfo.node_id))
        }).apply {
            setCancelText(LanguageManager.translate("cancel"))
            setEnsureText(LanguageManager.translate("zennorio_bad_network_retest"))
            // Close is disabled, so the user must pick either retest or cancel.
            isCloseEnable = false
        }.show()
    }

    fun showSwitchAreaDialog(
        context: Context,
        info: LaunchInfo,
        networkInfo: DispatchNetworkInfo,
        gameId: String,
        i18nKey: String
    ) {
        val activity = context as AppCompatActivity
        // The new area is stored before MiHoYoCloudMainActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP, and retry runs after that.
        BadNetworkDialog(activity, networkInfo, {
            SelectAreaHelper.saveGameId(gameId)
            SelectAreaHelper.setI18nKey(i18nKey)
            ActionType.RE_SPEED_TEST.sendLog(TrackReSpeed(3, networkInfo.node_id))
            val intent = Intent(context, MiHoYoCloudMainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
            retry(info)
        }, {
            ActionType.RE_SPEED_TEST.sendLog(TrackReSpeed(1, networkInfo.node_id))
            retry(info)
        }, {
            fail(LauncherError.BAD_NETWORK.value, needTrack = false)
            ActionType.RE_SPEED_TEST.sendLog(TrackReSpeed(2, networkInfo.node_id))
        }).apply {
            setCancelText(LanguageManager.getText("zennorio_bad_network_retest", ""))
            setEnsureText(LanguageManager.getText("zennorio_bad_network_switch_area", ""))
            isCloseEnable = true
            // The area name is looked up from i18nKey, with an empty-string fallback, and inserted
            // into the hint text.
            desc = LanguageManager.format(
                "zennorio_bad_network_switch_area_hint",
                *arrayOf<Any>(LanguageManager.getText(i18nKey, ""))
            )
        }.show()
    }

    override fun getTaskName(): String {
        return "BadNetworkTask"
    }
}
