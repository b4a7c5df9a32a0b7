/*
 * Drives a cloud-game session through disconnect recovery. autoReconnect starts it and asks the
 * SDK holder to reconnect, and each outcome comes back through onReconnectFailed or
 * onReconnectSuccess. These methods and the fail dialog's buttons share the state, the attempt
 * count and the start time, and resetState returns all three to their idle values. A progress
 * dialog shows while retries run. Once the count reaches MAX_RECONNECT_COUNT, a fail dialog lets
 * the user retry or leave, and late failures end the game through the account module.
 */
package com.landaren.gamecloud.playcenter.third

import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOpWithProvider
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.playcenter.main.MainActivity
import app.combo.CloudDefaultConfig
import app.dialog2.BackDismissDialog
import app.log.SoraLog
import app.playcenter.DialogFactory
import app.playcenter.ReconnectDialog
import app.track.sendLog
import app.util2.NetworkStateMonitor
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import config.AppConfig

class ReconnectManager(private val mainViewModel: PlayCenterViewModel, private val mSdkHolder: BaseSdkHolder) {

    companion object {
        // 自动检测时长
        const val RECONNECT_TIMEOUT_MS = 120 * 1000
        /**
         * With a 120 s window, the remaining-time check in onReconnectFailed passes once 60 s or
         * more have elapsed since lastReconnectTime.
         */
        const val STOP_CHECK_MS = 60 * 1000 //120 - 60s

        // 重连次数
        const val MAX_RECONNECT_COUNT = 3

        // 弹窗进度条最大值
        const val PROGRESS_MAX = 20
    }


    private var reconnectDialog: ReconnectDialog? = null
    private var reconnectFailDialog: BackDismissDialog? = null

    /**
     * Set when autoReconnect begins, and both time windows are measured from it; resetState sets
     * it back to 0.
     */
    private var lastReconnectTime = 0L

    private var reconnectCount = 0

    private var state = ReconnectState.IDLE

    fun isReconnecting(): Boolean {
        return state != ReconnectState.IDLE
    }

    fun onReconnectFailed(code: Int) {
        if (state == ReconnectState.IDLE) return
        // autoReconnect leaves the count at 1, so failures move it 1→2 and then 2→3, and the third
        // failure reaches the else branch.
        if (reconnectCount < MAX_RECONNECT_COUNT) {
            reconnectCount++
            reconnectDialog?.takeIf { it.isShowing }
                ?.startCountdown(reconnectCount, PROGRESS_MAX)
            mSdkHolder.reconnect()
        } else {
            reconnectDialog?.dismiss()
            // 非自动重连且剩余时间不超过 STOP_CHECK_MS 时退出游戏
            if (state != ReconnectState.AUTO_RECONNECT && RECONNECT_TIMEOUT_MS - (System.currentTimeMillis() - lastReconnectTime) <= STOP_CHECK_MS) {
                resetState()
                mSdkHolder.reportExit(code, 3)
                MHYCombo.accountModule()?.exitGame(ReconnectExitCallback())
                return
            }
            // RECONNECT arms the exit check above for the next failure, since retries from the
            // dialog leave reconnectCount at the maximum.
            state = ReconnectState.RECONNECT
            // 否则继续尝试重连, 弹窗提示用户
            showReconnectFailDialog(code)
        }
    }

    fun onReconnectSuccess() {
        SoraLog.debug("reconnectSuccess")
        if (state == ReconnectState.IDLE) return

        SoraLog.debug("reconnectSuccess, call mAutoReconnectDialog?.dismiss = $reconnectDialog")

        reconnectDialog?.dismiss()
        resetState()

        // State is already idle when observers of reconnectedLiveData receive true.
        mainViewModel.reconnectedLiveData.value = true

        if(AppConfig.module_checkUnstableNetwork){
            mainViewModel.checkUnstableNetwork()
        }
    }

    fun resetState() {
        reconnectCount = 0
        lastReconnectTime = 0
        state = ReconnectState.IDLE
    }


    // 显示重连失败的弹窗
    fun showReconnectFailDialog(code: Int) {
        // For a finishing or destroyed activity nothing is shown, and the state the caller set
        // stays as it is.
        if (mainViewModel.activity.isFinishing || mainViewModel.activity.isDestroyed) return
        // This factory callback, like the cancel handler, logs choice 2, exits through
        // MainActivity.onExit(3), finishes the activity and returns true.
        reconnectFailDialog = DialogFactory.createReconnectFailDialog(mainViewModel.activity, code) {
            ActionType.NET_OUT_CHOICE.sendLog(TrackOpWithProvider(2))

            (mainViewModel.activity as MainActivity).onExit(3)
            it.dismiss()
            //清除栈顶的activity
            mainViewModel.activity.finish()

            true
        }?.apply {
            setOnEnsure {
                ActionType.NET_OUT_CHOICE.sendLog(TrackOpWithProvider(1)
                )
                // 小于2分钟
                if (System.currentTimeMillis() - lastReconnectTime <= RECONNECT_TIMEOUT_MS) {
                    mSdkHolder.reconnect()
                    dismiss()
                    // An existing progress dialog is reused. Its countdown gets -1 instead of an
                    // attempt number, because retries from here don't advance reconnectCount.
                    if (reconnectDialog == null) {
                        reconnectDialog = ReconnectDialog(mainViewModel.activity, 3)
                    }
                    reconnectDialog?.show()
                    // 显示进度条
                    reconnectDialog?.startCountdown(-1, PROGRESS_MAX)
                } else {
                    dismiss()
                    resetState()
                    mSdkHolder.reportExit(code, 3)
                    MHYCombo.accountModule()?.exitGame(ExitGameCallback())
                }
            }
            setOnCancel {
                ActionType.NET_OUT_CHOICE.sendLog(TrackOpWithProvider(2)
                )

                (mainViewModel.activity as MainActivity).onExit(3)
                dismiss()
                //清除栈顶的activity
                mainViewModel.activity.finish()
            }
            show()
        }
    }

    fun autoReconnect(code: Int) {
        if (mainViewModel.activity.isFinishing || mainViewModel.activity.isDestroyed) return
        (mainViewModel.activity as? MainActivity)?.onDisconnected()
        // An automatic retry starts only when the network is connected and the disconnect flag is
        // clear; otherwise the fail dialog appears at once.
        if (NetworkStateMonitor.isNetworkConnected()
            && !CloudDefaultConfig.isNetDisconnected
        ) {
            lastReconnectTime = System.currentTimeMillis()
            state = ReconnectState.AUTO_RECONNECT
            mSdkHolder.reconnect()
            reconnectCount++
            // 显示动画
            if (reconnectDialog?.isShowing == true) {
                reconnectDialog?.dismiss()
            }
            // A dialog that is showing is dismissed and then replaced, so only the newest progress
            // dialog is referenced.
            reconnectDialog =
                ReconnectDialog(mainViewModel.activity, 3)
            reconnectDialog?.show()
            return
        }
        // 没网，弹窗显示
        lastReconnectTime = System.currentTimeMillis()
        state = ReconnectState.RECONNECT
        // Setting the count to the maximum makes the next reported failure skip retries and go
        // straight to the exhaustion branch.
        reconnectCount = MAX_RECONNECT_COUNT
        showReconnectFailDialog(code)
    }

    fun stopReconnect() {
        SoraLog.debug("stopReconnect")
        // In IDLE both dialogs are left untouched.
        if (state == ReconnectState.IDLE) return

        reconnectDialog?.dismiss()

        reconnectFailDialog?.dismiss()

        resetState()
    }


    /**
     *
     * 重连所有次数后，退出游戏的回调
     */
    class ReconnectExitCallback : IAccountModule.IExitCallback {
        override fun onFailed(code: Int, e: Exception) {
        }

        override fun onSuccess(message: String) {
        }

    }

    /**
     *
     * 重连超时后，退出游戏的回调
     */
    class ExitGameCallback : IAccountModule.IExitCallback {
        override fun onFailed(code: Int, e: Exception) {
        }

        override fun onSuccess(message: String) {
        }

    }

    /**
     * IDLE means no recovery is running and failures are ignored. AUTO_RECONNECT is set by
     * autoReconnect while the network was up. RECONNECT follows exhausted attempts or a missing
     * network and enables the timed exit.
     */
    enum class ReconnectState {
        IDLE,
        AUTO_RECONNECT,
        RECONNECT
    }
}
