package com.landaren.gamecloud.playcenter.third

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackEnterGame
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.INoticeModule
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import app.dialog2.GamepadTipsDialog
import app.combo.CloudDefaultConfig
import logging.AppLog
import app.telemetry.TelemetryRecord
import org.json.JSONObject
import plugin.UpdatePluginCallback
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.safemode.SafeModeManager
import app.config3.SettingKeys
import tracking.sendLog
import utils.JsonUtils
import utils.saveString
import java.util.Stack

abstract class BaseSdkHolder : SdkHolderService {
    var mMainViewModel: PlayCenterViewModel? = null

    var mDispatchTransNo: String? = null

    // 按键映射是否启用
    var isGamepadEnable = false

    // 按键映射手柄模式
    var configGamepadEnable = false

    var lastGamepadToastTime: Long = 0

    var mBackToAppTimestamp: Long? = null

    var mEnableSuperResolution = false

    // 是否已收到首帧
    var isStartGameScreenSuccess = false

    var mBackgroundTriggerCode: Int? = null

    var mWebViewStack = Stack<WebViewEntry>()

    var mShowDialogBlock: () -> Unit = { }

    /**
     * -999999 is the value used when no login or pay response is awaited.
     */
    var lastLoginPayIndex = -999999

    var firstUseGamepadDialog: GamepadTipsDialog? = null

    var mGameEventKeepAliveWebViewName: String = ""

    companion object {
        /**
         * 游戏操控模式默认模式
         */
        private const val GAME_CONTROL_MODE_DEFAULT = "default"

        /**
         * 游戏操控模式按键映射模式
         */
        private const val GAME_CONTROL_MODE_GAMEPAD = "gamepad"
    }

    fun onFirstFrame() {
        SafeModeManager.getInstance().onGameStarted()

        KibanaManager.getInstance()
            .reportStep(providerName(), mutableMapOf(), ZennoRioStep.START_GAME_SUCCESS);// 上报游戏引擎首帧完成
        // 初始化体感震动
        RichTapManager.init(getApplication())
        // 开启 WebView 动画
        if (SettingKeys.isWebViewAnimationEnabled()) {
            TorviNorManager.getInstance().invoke("info_web_view_animation_enable", "true", -1)
        }
        // 首次出帧时记录时间
        if (!this.isStartGameScreenSuccess) {
            CloudDefaultConfig.setLastDispatchTime(System.currentTimeMillis())
        }
        this.isStartGameScreenSuccess = true
        mMainViewModel?.needsNotificationRefresh = true
        sendLog(
            ActionType.ENTER_GAME, TrackEnterGame(
                this.mDispatchTransNo ?: "",
                WalletDataCenter.startTime,
                WalletDataCenter.failCount,
                WalletDataCenter.maxAttempts
            )
        )
        // 记录上次进入游戏的节点
        if (!TextUtils.isEmpty(CloudDefaultConfig.getGameVersion())) {
            SPUtils.getPreferences()
                .saveString("key_node_of_last_time_enter", CloudDefaultConfig.getGameVersion())
        }

        // The counters are cleared only after the ENTER_GAME log has used them, so the next entry
        // starts from zero.
        WalletDataCenter.startTime = 0L
        WalletDataCenter.failCount = 0
        mMainViewModel?.floatViewVisible?.postValue(true)
        val frl = CloudDefaultConfig.getMlBeanList()
        if (frl.isNotEmpty()) {
            // Falls back to the first entry when none is selected; the non-empty check keeps index
            // 0 valid.
            val selectedBean = frl.find { it.selected } ?: CloudDefaultConfig.getMlBeanList()[0]
            mMainViewModel?.floatMlData?.postValue(selectedBean)
        }

        openSensor(Box.getBoolean("open_sensor", true))
        // 每次启动使用默认体感参数
        val sensorLevels = CloudDefaultConfig.getSensorLevels()
        val levels = sensorLevels?.levels
        if (levels != null) {
            // defaultLevel is used as a lookup key into levels; a missing key or a null default
            // skips the sensor update.
            val first = levels[CloudDefaultConfig.getSensorLevels()?.defaultLevel]
            if (first != null) {
                setCustomSensorParameter(first.x, first.y)
                AppLog.debug("set sensor parameter onStart (use default) : (" + first.x + " , " + first.y + ")")
            }
        }
        this.getActivity()?.let { activity ->
            this.setFps(CloudDefaultConfig.getSavedFps(activity))
        }
        applyAidGraphicsMode()
        // While an announcement is showing, keep-alive is off; on close it is restored, a tap is
        // simulated and the reward state is cleared.
        MHYCombo.noticeModule()?.registerOnAnnouncementEvent(object : INoticeModule.IOnAnnouncementEvent {
            override fun onClose() {
                keepAlive(true)
                simulateTap()
                mMainViewModel?.rewardPair?.postStickyValue(false to 0)
            }

            override fun onShow() {
                keepAlive(false)
            }
        })
    }

    override fun onForeground() {
        mBackToAppTimestamp = System.currentTimeMillis()

        voxResume()
    }

    fun onNetState(netStateBean: TelemetryRecord) {
        //netstate 信息发送
        mMainViewModel?.playCenterInfo?.netStateData?.postValue(netStateBean)

        checkBadNetwork(netStateBean)
        checkBadPerformance(netStateBean)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        AppLog.debug("onResume")
        KibanaManager.getInstance().reportStep(providerName(), mutableMapOf(), ZennoRioStep.RESUME_GAME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        AppLog.debug("onPause")
        KibanaManager.getInstance().reportStep(providerName(), mutableMapOf(), ZennoRioStep.PAUSE_GAME)

        RichTapManager.pause()
    }

    override fun onPopNotificationEnd() {
        super.onPopNotificationEnd()
    }

    fun parseGameControlMode(gameControlMode: String?) {
        try {
            // JSONObject fails on null or malformed input and getString fails if "control_mode" is
            // missing; the empty catch ignores both. Any other mode value leaves gamepadMode
            // unchanged.
            val controlMode = JSONObject(gameControlMode).getString("control_mode")
            if (controlMode == GAME_CONTROL_MODE_DEFAULT) {
                mMainViewModel?.gamepadMode?.postValue(false)
            } else if (controlMode == GAME_CONTROL_MODE_GAMEPAD) {
                mMainViewModel?.gamepadMode?.postValue(true)
            }
        } catch (e: Exception) {

        }
    }

    open fun richTap(tapEventName: String) {
        AppLog.debug("richTap")
        RichTapManager.play(tapEventName)
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: UpdatePluginCallback) {
    }

    override fun sendMsgToGame(message: String?, name: String) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        val gameDataEntity = JsonUtils.fromJson(message, GameDataEntity::class.java)
        // Any JSON error in the handlers below is swallowed, so the message is dropped without
        // effect.
        try {
            if (gameDataEntity.f == "on_get_webview_page_finish") {
                JSONObject(gameDataEntity.p).apply {
                    val webViewName = this.getString("name") ?: ""
                    val jsonObject = this.getString("data") ?: ""
                    checkGameEventWebViewKeepAlive(webViewName, jsonObject)
                }
            } else if (gameDataEntity.f == "on_get_webview_page_close") {
                JSONObject(gameDataEntity.p).apply {
                    val webViewName = this.getString("name") ?: ""
                    // Closing the page that asked for game keep-alive clears that name and
                    // restores keep-alive.
                    if (mGameEventKeepAliveWebViewName == webViewName) {
                        mGameEventKeepAliveWebViewName = ""
                        keepGameAlive(true, 0)
                    }
                    // Pops only when the closed page is the top entry; a close for any other page
                    // leaves the stack unchanged.
                    if (!mWebViewStack.isEmpty() && mWebViewStack.peek().name == webViewName) {
                        mWebViewStack.pop()
                    } else {
                        AppLog.debug("close WebView but not the top.")
                    }
                    // 只有当前页面是全屏页或栈为空，才执行 mShowDialogBlock
                    if (mWebViewStack.isEmpty() || (!mWebViewStack.isEmpty() && mWebViewStack.peek().isFullscreen)) {
                        mShowDialogBlock.invoke()
                        mShowDialogBlock = {}
                    }
                    if (mWebViewStack.isEmpty()) {
                        keepAlive(true)
                    }
                }
            } else if (gameDataEntity.f == "on_get_invoke_response") {
                val map = JsonUtils.toMap(gameDataEntity.p)
                if (map != null) {
                    // The index can arrive as a JSON number with a fraction, such as "3.0", so it
                    // goes through Double to Int: "3.0" gives 3.0 and then 3.
                    val index = map["index"]?.toString()?.toDouble()?.toInt() ?: -999999
                    val getData = map["data"]?.toString() ?: ""
                    if (index == lastLoginPayIndex && !TextUtils.isEmpty(getData)) {
                        // Reset before the data is parsed so a matching response is handled only
                        // once, even if the parse below returns early.
                        lastLoginPayIndex = -999999
                        val loginRetMap = JsonUtils.toMap(getData) ?: return
                        // A missing "ret" becomes -1, so only an explicit 0 triggers the refresh.
                        val loginRet = loginRetMap["ret"]?.toString()?.toDouble()?.toInt() ?: -1
                        if (loginRet == 0) {
                            mMainViewModel?.refreshAfterLoginPay()
                        }
                    }
                }
            } else if (gameDataEntity.f == "on_notification_callback") {
                val jsonObject = JSONObject(gameDataEntity.p)
                val event = jsonObject.getString("event")
                if (event == "logout") {
                    SdkLoginManager.getInstance().logoutWithoutConfirm()
                }
            }
        } catch (e: Exception) {

        }
    }

}
