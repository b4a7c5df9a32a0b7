package com.landaren.gamecloud.playcenter.third

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import cloud.CloudPlayState
import cloud.CloudSessionInfo
import app.input.KibanaManager
import app.combo.CloudDefaultConfig
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackExit
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackPlayerNoActionEnd
import com.landaren.zennorio.track.TrackPlayerNoActionOutKnockWindow
import com.landaren.gamecloud.playcenter.R
import com.landaren.gamecloud.playcenter.bean.IPLocation
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import app.dialog2.GamepadTipsDialog
import app.dialog2.LoadingNoticeDialog
import app.playcenter.DialogFactory
import app.log.SoraLog
import java.util.Stack
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import app.patch.ExecutingCloudSdkPatchDialogConfig
import app.input.UserSession
import tracking.sendLog
import util.hasCloudConfig

abstract class BaseSdkHolder : SdkHolderService {

    private var isStartGameScreenSuccess = false // 是否成功进入云游戏
    var mMainViewModel: PlayCenterViewModel? = null
    var mIsRetryDispatchGameWithCloudPass = false
    var lastGamepadToastTime = 0L
    var lastLoginPayIndex = -999999
    var mRetryLoadingDialog: LoadingNoticeDialog? = null
    var mEnableSuperResolution = false
    var mReconnectManager: ReconnectManager? = null
    var firstUseGamepadDialog: GamepadTipsDialog? = null
    var surfaceView: FrameLayout? = null
    private lateinit var mShowDialogBlock: () -> Unit
    var configGamepadEnable = false
    var mNoOperationTimekeeping = false
    var mNoOperationTimekeepingStartTime = -1L
    private var mWebViewStack = Stack<WebViewEntry>()

    var mOpenGameKeepAliveBean: GameKeepAliveBean? = null
    lateinit var mGameEventKeepAliveWebViewName: String

    var mDispatchTransNo: String? = null

    var mBackToAppTimestamp: Long? = null

    var mBackgroundTriggerCode: Int? = null

    var mKeepAliveTime = 5

    var mGamepadType: GamepadType = GamepadType.PS4
    lateinit var mGameDataReportFilterSet: Set<Long>

    /**
     * The string check is always true, so this depends only on mGamepadType being LOGITECH.
     */
    val mfloatBallGamePadStyleEnable: Boolean
        get() = mGamepadType == GamepadType.LOGITECH && "hk4e_global".contains("hk4e")

    fun dialogCloseGameClick(
            closeType: Int,
            eventCode: Int,
            onConfirmClickBlock: () -> Unit = {}
    ) {
        // 顶层网页不是支付页时，先记下弹框稍后再弹
        if (mWebViewStack.isNotEmpty()) {
            // Only the top web page decides. When it is not a combo pay page, the dialog is stored
            // in mShowDialogBlock instead of shown. Each new call replaces any earlier stored
            // block, so only the latest one is kept.
            val entry = mWebViewStack.peek()
            if (!entry.isComboPayPage) {
                mShowDialogBlock =
                        {
                            dialogCloseGameClick(closeType, eventCode)
                        }
                return
            }
        }

        // 弹关闭弹框
        val activity = getActivity()
        // With no activity, nothing is shown and nothing is stored for later.
        if (activity != null) {
            val closeGameErrorCodeDialog = DialogFactory.createErrorCodeDialog(
                    activity,
                    closeType,
                    onMainTainErrorListener = ActivityResultFinisher(activity, eventCode, closeType)
            )
            closeGameErrorCodeDialog?.setOnEnsure(
                CallbackResultDismissAction(
                    onConfirmClickBlock,
                    activity,
                    eventCode,
                    closeType,
                    closeGameErrorCodeDialog
                )
            )
            closeGameErrorCodeDialog?.show()
            // The prompt text is cleared once the close dialog is on screen.
            mMainViewModel?.getPromptText()?.postValue(null)
        }
    }

    override fun exitGame(closeType: Int, eventCode: Int) {
        SoraLog.d("exitGame")
        isStartGameScreenSuccess = false
        mMainViewModel?.setNeedsNotificationRefresh(false)
        // An eventCode of 0 counts as a normal exit and raises no alert. Any other code is
        // reported as an abnormal exit.
        if (eventCode != 0) {
            KibanaManager.instance.reportAlert(
                AlertSerial.GAME_EXCEPTION_ERROR,
                "游戏异常退出($eventCode)", eventCode
            )
        }
        ActionType.QUIT_GAME.sendLog(TrackExit(closeType, eventCode, mDispatchTransNo ?: ""))
        mMainViewModel?.cancelWalletUpdates()
        keepAlive(true)
        keepGameAlive(true, 0)
        mOpenGameKeepAliveBean = null
        UserSession.setLogoutBusinessBizId("")
        KibanaManager.instance.reportStep(
            this.providerName(),
            LinkedHashMap(),
            ZennoRioStep.EXIT_GAME
        )
        // combo退出
        comboExit()
        // Session fields are reset after comboExit(), so exit handling still sees the live
        // session. The region name resets to "-", not to an empty string.
        CloudSessionInfo.setSessionId("")
        CloudSessionInfo.setNodeId("")
        CloudSessionInfo.setNodeName("")
        CloudSessionInfo.setRegionName("-")
        CloudSessionInfo.setGameBiz("")
        CloudPlayState.setPlayState("0")
        IPLocation.gIsAlert = false
        TrackHelper.updateUserInfo()
        RichTapManager.stop()
    }

    // 游戏内震动触发
    open fun gameRichTap(
        eventType: Int,
        sdkSerial: String?
    ) {
        RichTapManager.start(eventType, sdkSerial)
    }

    fun gamepadShortcutKey() {
        val activity = getActivity()
        if (activity != null) {
            activity.runOnUiThread {
                // With a Logitech pad and a visible surfaceView, the call returns before the key
                // test and the toast logic.
                if (mGamepadType == GamepadType.LOGITECH && surfaceView != null && surfaceView!!.visibility == View.VISIBLE) {
                    return@runOnUiThread
                }

                CloudController.instance.gamepadKeyTest()

                // Hints are throttled to one per 15 minutes (15 * 60 * 1000 = 900000 ms).
                // lastGamepadToastTime starts at 0, so the first call always passes.
                val timeDiff = System.currentTimeMillis() - lastGamepadToastTime
                val interval = 15 * 60 * 1000

                if (timeDiff < interval) {
                    return@runOnUiThread
                }

                // The timestamp is updated before anything is shown, so the first-use dialog also
                // uses up the 15-minute window.
                lastGamepadToastTime = System.currentTimeMillis()

                if (configGamepadEnable) {
                    val mShowKeepAlive = if (mGamepadType == GamepadType.LOGITECH) {
                        // The cast throws if openSync does not return a Boolean.
                        MercuryManager.openSync(KEEPALIVE_VERSION) as Boolean
                    } else {
                        KeepAliveStatusMgr.isShowButton()
                    }
                    val keepAlivePermission =
                        mShowKeepAlive

                    val show =
                        SpManager.instance.getBoolean(SHOWN_FIRST_USE_GAMEPAD_TIP_DIALOG, false)
                    // The flag is saved only when the user confirms. If the dialog closes any
                    // other way, it shows again after the next window.
                    if (!show) {
                        var keepAliveTitleDesc = ""
                        var keepAliveContentDesc = ""
                        if (keepAlivePermission) {
                            keepAliveTitleDesc = activity.getString(R.string.touch_keep_alive_button)
                            keepAliveContentDesc = activity.getString(R.string.touch_keep_alive_desc)
                        }
                        firstUseGamepadDialog = GamepadTipsDialog(
                            activity, activity.getString(R.string.gamepad_tip_title),
                            activity.getString(R.string.gamepad_tip_desc), keepAliveTitleDesc, keepAliveContentDesc
                        )

                        firstUseGamepadDialog?.setOnEnsure {
                            SpManager.instance.setBoolean(SHOWN_FIRST_USE_GAMEPAD_TIP_DIALOG, true)
                            firstUseGamepadDialog?.dismiss()
                            firstUseGamepadDialog = null
                        }
                        firstUseGamepadDialog?.show()
                        return@runOnUiThread
                    }
                    val keepAlivePermissionTips =
                        mShowKeepAlive
                    if (keepAlivePermissionTips) {
                        ToastManager.instance.showError(
                            R.string.operation_tip_handle_2,
                            false
                        )
                        return@runOnUiThread
                    }

                    ToastManager.instance.showError(
                        R.string.operation_tip_handle_1,
                        false
                    )
                } else {
                    ToastManager.instance.showError(R.string.operation_tip_switch, false)
                }
            }
        }
    }

    fun getActivity(): AppCompatActivity? {
        return mMainViewModel?.getActivity()
    }

    // 获取保活弹窗提示的时间
    fun getBoxKeepAliveTime(): Int {
        // debug环境下支持静态配置覆盖
        if (hasCloudConfig() && CloudDefaultConfig.getServerPort().isNotEmpty()) {
            // This static override skips the Box config entirely.
            mKeepAliveTime = CloudDefaultConfig.getServerPort().toInt()
            SoraLog.d("getBoxKeepAliveTime debug : mKeepAliveTime = $mKeepAliveTime")
            return mKeepAliveTime
        }

        try {
            // An empty or malformed config makes JSONObject or the key lookups throw. The catch
            // then keeps the previous mKeepAliveTime, which starts at 5.
            val originStr = Box.getString("keep_alive_config", "")
            val json = JSONObject(originStr)
            val androidObj = json.getJSONObject("android")
            val configKeepAliveTime = androidObj.getInt("default")
            // Values outside 1..30 fall back to 5. For example, 12 stays 12, while 0 or 45 become
            // 5.
            val keepAliveTime = if (configKeepAliveTime in 1..30) {
                configKeepAliveTime
            } else {
                5
            }
            mKeepAliveTime = keepAliveTime
            SoraLog.d("getBoxKeepAliveTime: configKeepAliveTime = $configKeepAliveTime, mKeepAliveTime = $keepAliveTime")
        } catch (e: Exception) {
            SoraLog.d("getBoxKeepAliveTime error: mKeepAliveTime = $mKeepAliveTime")
        }

        return mKeepAliveTime
    }

    override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
        return null
    }

    fun handleLongTimeNoOperation(costCode: Int, openWindow: Boolean) {
        // Timekeeping stops before the report, so a second trigger does not count the same idle
        // period twice.
        mNoOperationTimekeeping = false
        // If mNoOperationTimekeepingStartTime is still -1, the elapsed time is measured from the
        // epoch rather than from the start of idling.
        ActionType.PLAYER_NO_ACTION_END.sendLog(
            TrackPlayerNoActionEnd(
                mDispatchTransNo ?: "",
                TimeUnit.MILLISECONDS.toSeconds(
                    System.currentTimeMillis() - mNoOperationTimekeepingStartTime
                ),
                MAX_NO_OPERATION_SECOND, 1
            )
        )
        // 弹窗
        if (openWindow) {
            // Event code 8 marks a close caused by inactivity. The confirm block measures the
            // elapsed time again when the button is clicked, so it includes the time the dialog
            // stayed open.
            dialogCloseGameClick(costCode, 8) {
                ActionType.PLAYER_NO_ACTION_OUT_KNOCK_WINDOW.sendLog(
                    TrackPlayerNoActionOutKnockWindow(
                        mDispatchTransNo ?: "",
                        TimeUnit.MILLISECONDS.toSeconds(
                            System.currentTimeMillis() - mNoOperationTimekeepingStartTime
                        ), MAX_NO_OPERATION_SECOND
                    )
                )
            }
        }
    }

    /**
     * MAX_NO_OPERATION_SECOND is 300 seconds, which is 5 minutes of no input.
     */
    companion object {
        // 空挂最大限制
        const val MAX_NO_OPERATION_SECOND = 300
    }

}
