/*
 * Adapts a streaming client core to the app's cloud-gaming holder contract: it loads and patches
 * the client library, starts and stops games, and forwards input, bitrate, frame-rate and
 * encrypted game messages to the core. Events from the core come back as IClientCoreEvent
 * callbacks through MainThreadCoreEvents. Those callbacks turn errors into silent retries,
 * reconnects, re-dispatch with a play card or error dialogs, and turn statistics into
 * network-quality telemetry. State shared across callbacks includes the first-connection flag, the
 * retry and re-dispatch flags and the gamepad prompt state. sdkInit must run before anything that
 * goes through mClientCore, because the core is created there and every core call is null-safe.
 * Before running its body, each method checks whether the director in m__m redirects it.
 */
package com.landaren.zennorio.sdkholder.mihoyo

import app.abtest.AbTestUtils
import android.app.Application
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import config.AppConfig
import app.error.ErrorDialogCreator as ErrorCodeMapper
import sdk.SdkInitCallback as InitWhenLaunchCallback
import sdk.GetNodeListCallback as NodeCallback
import sdk.UpdatePluginCallback
import app.combo.CloudDefaultConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.prinevia.ClientCore
import com.landaren.prinevia.IClientCoreEvent
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CgBox
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.buildRuntimeEnvCode
import com.landaren.zennorio.commonlib.utils.executeWithInterval
import com.landaren.zennorio.commonlib.utils.parseFloatOrZero
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackCaSDKErrorCode
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackPlayerGamepadState
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import prinevia.callback.ErrorDialogFactory
import prinevia.callback.MainThreadCoreEvents
import app.dialog2.LoadingNoticeDialog
import app.dialog2.MessageRemarkDialog
import game.dispatch.DispatchGame
import app.web.RuntimeConfigManager
import app.language2.LanguageManager
import app.log.SoraLog
import org.json.JSONObject
import java.util.Locale
import resource.R
import service.ServiceLocator
import app.config3.InternalConfigKeys
import app.config3.SettingKeys
import app.input.UserSession
import app.input.CloudSDKLoadEvent
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.telemetry.TelemetryRecord
import app.track.sendLog
import com.landaren.astrolabe.crypto.CryptoUtils
import app.util2.EventBus
import app.util2.JsonParser2
import app.util2.mainHandler
import kotlin.math.max
import kotlin.math.min
import app.util.putString2
import app.util.putBoolean2
import app.util.getString
import app.util.getBoolean

/**
 * Registered as the SdkHolderService route, so callers get this holder by path rather than by
 * constructing it. As IClientCoreEvent it is also the callback target handed to the core in
 * sdkInit.
 */
@Route(name = "MihoyoSdkHolder", path = "/SdkHolderService/sdkholder")
class MihoyoSdkHolder : BaseSdkHolder(), IClientCoreEvent {

    /**
     * Created only at the end of sdkInit. Until then every mClientCore?. call in this class does
     * nothing and returns its null/false fallback.
     */
    private var mClientCore: ClientCore? = null

    /**
     * True while a delayed silent reconnect is queued. It stops a burst of failure callbacks
     * inside the 1 s wait from queuing more than one reconnect.
     */
    private var mIsWaitSilentReconnect = false
    /**
     * Counts silent reconnects made before the first successful connection. It is capped by
     * MAX_SILENT_RECONNECT_COUNT and reset by init and when the retry path gives up.
     */
    private var mSilentReconnectCount = 0

    /**
     * 是否已连接成功过，用于区分首次连接和重连
     */
    private var mHasConnected = false

    /**
     * Holds one of the GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_* states. init seeds it from a persisted
     * flag, so once the prompt has been shown it stays SHOWED across sessions.
     */
    private var mGamepadByBluetoothShowType = GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_NONE

    /**
     * 快速拉起第一阶段游戏异常退出后，是否已重新请求分配
     */
    private var mIsRetryDispatchGame: Boolean = false

    /**
     * Set by getNodeList and read by onPingResult. Only the latest callback receives ping results,
     * and it is kept after use.
     */
    private var mNodeListListener: NodeCallback? = null

    /**
     * Remote address and port of the active connection, filled in by onConnectionActive. They are
     * copied into each telemetry record as label and tag, and stay empty until that callback
     * arrives.
     */
    private var mCaIp = ""
    private var mCaPort = ""
    /**
     * Changes only when updateSdk succeeds, and is reported next to the loaded version in sdkInit.
     * A failed update or a rollback leaves the last successful patch version in place.
     */
    private var mCurrentUpdatedVersion = ""

    /**
     * Decides whether an error code qualifies for re-dispatching the game with a play card. The
     * remotely configured JSON list holds codes as strings, so -1019 matches only if "-1019" is in
     * the list.
     */
    private fun checkDispatchWithPlayCardCode(code: Int): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 35)) {
            return director.invocationDispatch("78a6084f", 35, this, code) as Boolean
        }
        // The default is an empty string, so with no remote value configured no code is treated as
        // eligible.
        val list = JsonParser2.jsonToList(
            Box.getString("cloudpass_retry_to_dispatch_error_codes", ""), String::class.java
        )
        SoraLog.debug("checkDispatchWithPlayCardCode: $list")
        return list.contains(code.toString())
    }

    /**
     * Decides whether a failure before the first connection should be retried silently. Without a
     * remote value, the built-in list covers the three codes in the default string.
     */
    private fun checkSilentReconnectCode(code: Int): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 34)) {
            return director.invocationDispatch("78a6084f", 34, this, code) as Boolean
        }
        val list = JsonParser2.jsonToList(
            Box.getString("start_game_failed_retry_error_codes", "[\"-1019\",\"-1011\",\"-1020\"]"), String::class.java
        )
        SoraLog.debug("checkSilentReconnectCode: $list")

        return list.contains(code.toString())
    }

    /**
     * Logs the failure to the CA error track, then shares onGameStop's handling with isGameStop
     * false, so the CA log is not written a second time as onGameStop.
     */
    override fun onConnectFailed(code: Int, msg: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 32)) {
            director.invocationDispatch("78a6084f", 32, this, code, msg)
            return
        }
        SoraLog.debug("onConnectFailed $code $msg")
        ActionType.CA_SDK_ERROR_CODE.sendLog(TrackCaSDKErrorCode(mDispatchTransNo ?: "", code, "onConnectFailed"))

        onGameStopInternal(code, msg, false)
    }

    /**
     * The first success after startGame only marks the session as connected. Any later success is
     * treated as a completed reconnect: it notifies mReconnectManager and resumes voice.
     * mHasConnected is cleared again by startGame and cloudSdkExitGame.
     */
    override fun onConnectSucc(code: Int, msg: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 31)) {
            director.invocationDispatch("78a6084f", 31, this, code, msg)
            return
        }
        SoraLog.debug("onConnectSucc $code $msg")
        if (!mHasConnected) {
            //首次启动
            mHasConnected = true
        } else {
            mReconnectManager?.onReconnectSuccess()
            voxResume()
        }
    }

    /**
     * Handles disconnects in three tiers. First, re-dispatch with a play card when eligible.
     * Second, before any successful connection, silent retries. Third, after a connection, handing
     * the code to the reconnect manager. RichTap is stopped first in every case.
     */
    override fun onDisconnected(code: Int, msg: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 33)) {
            director.invocationDispatch("78a6084f", 33, this, code, msg)
            return
        }
        SoraLog.debug("onDisconnected $code $msg")
        RichTapManager.stop()
        // While a play-card re-dispatch is in progress, disconnects from the old session are
        // ignored entirely. Nothing is logged, and there are no dialogs or retries.
        if (mIsRetryDispatchGameWithCloudPass) {
            //正在重新拉起游戏，忽略此次错误码
            SoraLog.debug("onGameStop : mIsRetryDispatchGameWithCloudPass = true, ignore this code = $code")
            return
        }
        ActionType.CA_SDK_ERROR_CODE.sendLog(TrackCaSDKErrorCode(mDispatchTransNo ?: "", code, "onDisconnected")
        )
        // needDispatchWithPlayCard has side effects. In the background it records the code for
        // onForeground and still returns true, so this branch returns without acting and the
        // re-dispatch happens when the app comes back.
        if (needDispatchWithPlayCard(code)) {
            if (AppForegroundTracker.instance.isInForeground) {
                handleOnGameError(code, null, msg)
                dispatchGameWithCloudPassTriggerErrorCode(code)
            }
            return
        }
        //尚未连接成功过
        if (!mHasConnected) {
            val needSilentReconnect = checkSilentReconnectCode(code)
            SoraLog.debug("onDisconnected: needSilentReconnect = $needSilentReconnect , time : $mSilentReconnectCount / $MAX_SILENT_RECONNECT_COUNT")
            // Example: code -1019 with the default list and a count of 3 queues a retry. Once the
            // count reaches 20, the same code falls to the error dialog instead.
            if (needSilentReconnect && mSilentReconnectCount < MAX_SILENT_RECONNECT_COUNT) {
                SoraLog.debug("mIsWaitSilentReconnect = $mIsWaitSilentReconnect")
                if (mIsWaitSilentReconnect) {
                    return
                }
                mIsWaitSilentReconnect = true
                // After 1 s, reconnects only if the silent-reconnect setting is on. The count
                // rises only when a reconnect is actually issued, and the wait flag is cleared
                // either way so later failures can queue again.
                mainHandler.postDelayed({
                    if (SettingKeys.isSilentReconnectEnabled()) {
                        SoraLog.debug("onDisconnected: call reconnect [Before], times : $mSilentReconnectCount")
                        reconnect()
                        mSilentReconnectCount++
                        SoraLog.debug("onDisconnected: call reconnect [After], times : $mSilentReconnectCount")
                        KibanaManager.instance.send(mutableMapOf(
                            "module_name" to "Launcher",
                            "msg" to "StartGameFailedReconnect",
                            "retryTimes" to mSilentReconnectCount,
                            "session" to UserSession.getUserId()
                        ))
                    }
                    mIsWaitSilentReconnect = false
                }, 1000L)
            } else {
                // Out of retries or a code not in the list: show the error, then reset the count
                // so a later startGame in the same session begins from zero.
                handleOnGameError(code, null, msg)
                showUnknownDialog(code)
                mSilentReconnectCount = 0
            }
            return
        }
        //已连接成功过
        handleOnGameError(code, null, msg)
        // After a connection, both listed codes go to the reconnect manager with -1020. For -1020,
        // a reconnect already in progress is reported as failed instead of starting another one.
        when (code) {
            -1020 -> {
                if (mReconnectManager?.isReconnecting() == true) {
                    mReconnectManager?.onReconnectFailed(code)
                } else {
                    mReconnectManager?.autoReconnect(-1020)
                }
            }
            -1019 -> {
                mReconnectManager?.autoReconnect(-1020)
            }
        }
    }

    /**
     * @param code 带宽
     */
    override fun onPingResult(code: Int, msg: String?) {
        // Per the existing doc, code is the measured bandwidth. It is divided by 1024 twice, so
        // 10485760 becomes 10.0. msg is JSON whose ping_results string is parsed into
        // NodePingResult entries.
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 30)) {
            director.invocationDispatch("78a6084f", 30, this, code, msg)
            return
        }
        SoraLog.info("onPingResult", "bandwidth: $code, node: $msg")
        // Without a registered getNodeList callback, results are only logged.
        val listener = mNodeListListener ?: return
        val list = JsonParser2.jsonToList(
            JSONObject(msg).optString("ping_results"), NodePingResult::class.java
        )
        val bandwidth = code / 1024f / 1024f
        val allPingEndResult = mapOf(
            "ping_results" to list,
            "bandwidth" to bandwidth
        )
        // Entries with negative rtt are dropped as failed probes. The smallest remaining rtt is
        // kept in lastTcpPingRtt, and it becomes null when none remain.
        val newList = list.filter { it.rtt >= 0 }
        lastTcpPingRtt = newList.minOfOrNull { it.rtt }
        // The last argument always carries the unfiltered list. onSuccess also gets the filtered
        // list as its first argument, while onError gets only the full one.
        if (newList.isEmpty()) {
            listener.onError(-1, "ping error", JsonParser2.toJson(allPingEndResult))
        } else {
            listener.onSuccess(
                JsonParser2.toJson(mapOf(
                    "ping_results" to newList,
                    "bandwidth" to bandwidth
                )),
                JsonParser2.toJson(allPingEndResult)
            )
        }
    }

    /**
     * Field names match the JSON keys inside ping_results so JsonParser2 can map them directly.
     * Only rtt is read in this class.
     */
    @Keep
    data class NodePingResult(
        val ping_server_id: Int,
        val display_name: String,
        val region_id: String,
        val node_id: String,
        val province_id: Int,
        val isp_type: Int,
        val rtt: Int,
        val jitter: Float,
        val loss_rate: Float,
        val out_of_order_rate: Float
    )

    /**
     * 统计信息
     */
    override fun onStatisticInfo(info: String?) {
        /**
         * Turns the core's periodic JSON statistics into jank counters, a codec flag, delay and
         * loss levels and one TelemetryRecord, which goes to onNetState.
         */
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 52)) {
            director.invocationDispatch("78a6084f", 52, this, info)
            return
        }
        if (info == null) return
        SoraLog.debug("sdk onStatisticInfo : $info")
        val infoJson = JSONObject(info)

        /**
         * Each video jank value above 83 adds 1 to retryLimit and sessionType and adds the value
         * to sessionStart. The loop count is the smaller of the declared size and the array
         * length, so a mismatched size cannot overrun.
         */
        try {
            val videoStatisticNum = infoJson.optInt("video_janks_list_size", 0)
            if (videoStatisticNum > 0) {
                val videoStatisticArray = infoJson.optJSONArray("video_janks_list")
                if (null != videoStatisticArray) {
                    val num = min(videoStatisticNum, videoStatisticArray.length())
                    for (i in 0 until num) {
                        val videoStatistic = videoStatisticArray.getInt(i)
                        if (videoStatistic > 83) {
                            WalletDataCenter.retryLimit += 1
                            WalletDataCenter.sessionType += 1
                            WalletDataCenter.sessionStart += videoStatistic
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        /**
         * Audio janks of 20 or more add 1 to maxCoins and add the value to lastCoinTime. The size
         * key is audio_janks_size, while the list key is audio_janks_list.
         */
        try {
            val audioStatisticNum = infoJson.optInt("audio_janks_size", 0)
            if (audioStatisticNum > 0) {
                val audioStatisticArray = infoJson.optJSONArray("audio_janks_list")
                if (null != audioStatisticArray) {
                    val num = min(audioStatisticNum, audioStatisticArray.length())
                    for (i in 0 until num) {
                        val badAudio = audioStatisticArray.getInt(i)
                        if (badAudio >= 20) {
                            WalletDataCenter.maxCoins += 1
                            WalletDataCenter.lastCoinTime += badAudio
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

        // 当前视频编码：1 为 H264，其余按 H265 处理
        val videoCodec = infoJson.optInt("video_codec")
        /**
         * The codec is recomputed on every statistics call, so CloudDefaultConfig.codecType
         * follows the stream live. cloudSdkExitGame puts it back to H265.
         */
        val codecType = if (videoCodec == 1) "H264" else "H265"
        CloudDefaultConfig.codecType = codecType

        /**
         * delay and loss are read as ascending three-threshold arrays that split values into
         * levels 0 to 3.
         */
        val netStateConfig = CloudDefaultConfig.netStateConfig

        //延迟等级
        val rttMs = infoJson.optLong("rtt_ms", 0)
        /**
         * A missing or zero rtt_ms counts as the worst level, 3. Example with thresholds
         * [50,100,150]: 120 ms is not below 100 but is below 150, giving level 2.
         */
        val delayLevel = if (rttMs != 0L) {
            if (rttMs < netStateConfig.delay[0]) {
                0
            } else if (rttMs >= netStateConfig.delay[0] && rttMs < netStateConfig.delay[1]) {
                1
            } else if (rttMs >= netStateConfig.delay[1] && rttMs < netStateConfig.delay[2]) {
                2
            } else if (rttMs >= netStateConfig.delay[2]) {
                3
            } else {
                3
            }

        } else {
            3
        }

        /**
         * The ratio is rounded to one decimal of percent before comparison. For example, 0.0123
         * formats as "1.2" and parses to 1.2f. Locale.US keeps the decimal point parseable.
         */
        val video_loss_ratio = infoJson.optDouble("video_loss_ratio", 0.0)
        val video_loss_ratio_str = String.format(Locale.US, "%.1f", video_loss_ratio * 100)
        val video_loss_ratio_percentage = parseFloatOrZero(video_loss_ratio_str)

        //丢包等级
        val lossLevel = if (video_loss_ratio_percentage < netStateConfig.loss[0]) {
            0
        } else if (video_loss_ratio_percentage >= netStateConfig.loss[0] && video_loss_ratio_percentage < netStateConfig.loss[1]) {
            1
        } else if (video_loss_ratio_percentage >= netStateConfig.loss[1] && video_loss_ratio_percentage < netStateConfig.loss[2]) {
            2
        } else if (video_loss_ratio_percentage >= netStateConfig.loss[2]) {
            3
        } else {
            3
        }

        /**
         * The bad-fps decision is left to CloudDefaultConfig, based on the current activity and
         * the decode frame rate.
         */
        val badFps = CloudDefaultConfig.isBadFps(
            getActivity(), infoJson.optInt("video_decode_fps", 0)
        )

        val telemetryRecord = TelemetryRecord()
        telemetryRecord.startTime = rttMs// 客户端到服务器的网络延迟，即RTT
        telemetryRecord.sampleCount = infoJson.optInt("video_render_fps", 0)// 渲染帧率
        telemetryRecord.pageSize = infoJson.optInt("video_decode_fps", 0)// 视频帧解码器每秒解码的帧数
        telemetryRecord.errorCode = infoJson.optInt("video_capture_fps", 0)// 当前视频的捕获速率
        telemetryRecord.retryCount = infoJson.optInt("video_receive_fps", 0)// 视频帧接收的帧率
        /**
         * Divides kilobits per second by 1024 and by 8. For example, 8192 kbps gives 1.0.
         */
        telemetryRecord.scale = (infoJson.optLong("receive_rate_kbps", 0) / 1024.0f / 8)
        telemetryRecord.ratio = video_loss_ratio_percentage// 当前丢包率
        telemetryRecord.elapsedMs = infoJson.optLong("video_decode_time_ms", 0)
        telemetryRecord.detail = WalletDataCenter.separator
        /**
         * The overall level is the worse of the two. Delay level 1 with loss level 3 reports 3,
         * while offset and limit keep the separate levels.
         */
        telemetryRecord.batchSize = max(delayLevel, lossLevel)
        telemetryRecord.offset = delayLevel
        telemetryRecord.limit = lossLevel

        //上报ca的ip和port
        telemetryRecord.label = mCaIp
        telemetryRecord.tag = mCaPort
        telemetryRecord.lastSeen = infoJson.optLong("available_bandwidth_kbps", 0)
        telemetryRecord.enabled = badFps
        //上报
        onNetState(telemetryRecord)
    }

    /**
     * Exits the current cloud game and asks for a new dispatch while showing a loading dialog. The
     * new game goes onto the same surfaceView. Success is confirmed in onReceivedFirstFrame, and
     * failure closes the game.
     */
    private fun dispatchGameWithCloudPassTriggerErrorCode(code: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 39)) {
            director.invocationDispatch("78a6084f", 39, this, code)
            return
        }
        SoraLog.debug("dispatchGameWithCloudPassTriggerErrorCode: code = $code")
        KibanaManager.instance.reportStep(
            providerName(), HashMap(), ZennoRioStep.DISPATCH_GAME_WITH_CLOUD_PASS_BY_CODE, code.toString()
        )
        // Clearing the recorded background code and timestamp first keeps onForeground from
        // triggering this a second time for the same error.
        mBackgroundTriggerCode = null
        mBackToAppTimestamp = null
        // The game is exited before the activity check, so it stops even when no live activity is
        // left to show the re-dispatch.
        cloudSdkExitGame()
        val mCurrentActivity = getActivity() ?: return
        if (mCurrentActivity.isFinishing || mCurrentActivity.isDestroyed) {
            return
        }
        if (mReconnectManager?.isReconnecting() == true) {
            mReconnectManager?.stopReconnect()
        }
        // From here on, disconnect and stop callbacks are ignored until the first frame of the new
        // game arrives or the dispatch fails.
        mIsRetryDispatchGameWithCloudPass = true
        mMainViewModel?.pendingData?.postValue(null)
        val loadingDialog = LoadingNoticeDialog(
            mCurrentActivity,
            LanguageManager.getString("playcard_ingame_redispatch_loading_title"),
            backgroundRes = R.drawable.bg_comm_black_bg_round9,
            textColorRes = R.color.white_alpha_100,
            animationRes = R.style.FadeAnimationDialog,
            iconRes = R.drawable.loading_white
        )
        // Kept in a field so onReceivedFirstFrame or the failure path can dismiss it later.
        mRetryLoadingDialog = loadingDialog
        loadingDialog.show()
        // The success callback restarts only if the activity is still alive and a surface was kept
        // from the earlier startGame. Otherwise the flag stays set until a first frame arrives.
        DispatchGame.requestDispatch(mCurrentActivity, 0, { sdkMsg: String ->
            if (!mCurrentActivity.isFinishing && !mCurrentActivity.isDestroyed) {
                surfaceView?.let {
                    startGame(it, sdkMsg)
                }
            }
        }, {
            // On failure the flag is cleared first, so later errors are handled normally even when
            // the activity is already gone.
            SoraLog.debug("dispatchGameWithCloudPassTriggerErrorCode: retryDispatchGame failure")
            mIsRetryDispatchGameWithCloudPass = false
            if (mCurrentActivity.isFinishing || mCurrentActivity.isDestroyed) {
                return@requestDispatch
            }
            mRetryLoadingDialog?.dismiss()
            dialogCloseGameClick(code, code)
            comboExit()
        })
    }

    /**
     * Gates re-dispatch with a play card in order: the feature switch, a usable card together with
     * a successful start screen, and the configured code list. After those it splits on foreground
     * and background.
     */
    private fun needDispatchWithPlayCard(code: Int): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 38)) {
            return director.invocationDispatch("78a6084f", 38, this, code) as Boolean
        }
        SoraLog.debug("needDispatchWithPlayCard: code = $code")
        if (!AppConfig.module_playCardReconnectInGame) {
            SoraLog.debug("needDispatchWithPlayCard: !module_playCardReconnectInGame, return false")
            return false
        }
        // A missing wallet counts as having a card available. Only an explicit false blocks the
        // re-dispatch.
        val isCardAvailable = mMainViewModel?.walletInfo?.cardAvailable() ?: true
        if (!isCardAvailable || !isStartGameScreenSuccess) {
            SoraLog.debug("needDispatchWithPlayCard: !cardAvailable or !isStartGameScreenSuccess, return false")
            return false
        }
        if (!checkDispatchWithPlayCardCode(code)) {
            SoraLog.debug("needDispatchWithPlayCard: !checkDispatchWithPlayCardCode, return false")
            return false
        }
        // In the foreground the error must arrive soon after returning to the app. With the
        // default of 2, any code more than 2000 ms after mBackToAppTimestamp is rejected.
        if (AppForegroundTracker.instance.isInForeground) {
            SoraLog.debug("needDispatchWithPlayCard: isForeground")
            val backToAppTimestamp = mBackToAppTimestamp
            if (backToAppTimestamp != null) {
                val retryToDispatchValidDuration =
                    Box.getInt("cloudpass_retry_to_dispatch_valid_duration", 2) * 1000
                val currentDuration = System.currentTimeMillis() - backToAppTimestamp.toLong()
                if (currentDuration > retryToDispatchValidDuration) {
                    SoraLog.debug("needDispatchWithPlayCard: currentDuration = $currentDuration, retryToDispatchValidDuration = $retryToDispatchValidDuration, invalid time, return false")
                    return false
                }
                KibanaManager.instance.reportStep(
                    providerName(),
                    HashMap(),
                    ZennoRioStep.RECORD_CODE_GO_TO_DISPATCH_WHEN_FOREGROUND,
                    code.toString()
                )
                SoraLog.debug("needDispatchWithPlayCard: return true")
                return true
            } else {
                // In the foreground without a return timestamp, the code is not eligible at all.
                SoraLog.debug("needDispatchWithPlayCard: mBackToAppTimestamp is null, return false")
                return false
            }
        } else {
            // In the background the code is only recorded for onForeground to replay, and true is
            // still returned so callers skip their own error handling.
            SoraLog.debug("needDispatchWithPlayCard: isBackground, record backgroundTriggerCode = $code")
            mBackgroundTriggerCode = code
            KibanaManager.instance.reportStep(
                providerName(),
                HashMap(),
                ZennoRioStep.RECORD_CODE_WAIT_TO_DISPATCH_WHEN_BACKGROUND,
                code.toString()
            )
            // -1022 also gets the long-idle handling right away in the background, with false as
            // its second argument. The foreground stop path passes true.
            if (code == -1022) {
                handleLongTimeNoOperation(code, false)
            }
            return true
        }
    }

    /**
     * Shared stop handling for game stops, connect failures and -1025 game info. isGameStop
     * controls only whether the CA log is tagged onGameStop.
     */
    private fun onGameStopInternal(code: Int, msg: String?, isGameStop: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 37)) {
            director.invocationDispatch("78a6084f", 37, this, code, msg, isGameStop)
            return
        }
        SoraLog.debug("onGameStop $code $msg")
        RichTapManager.stop()
        if (mIsRetryDispatchGameWithCloudPass) {
            //正在重新拉起游戏，忽略此次错误码
            SoraLog.debug("onGameStop : mIsRetryDispatchGameWithCloudPass = true, ignore this code = $code")
            return
        }
        if (isGameStop) {
            ActionType.CA_SDK_ERROR_CODE.sendLog(TrackCaSDKErrorCode(mDispatchTransNo ?: "", code, "onGameStop")
            )
        }
        // One-time recovery for an instant-launch game that exits during its first phase, before
        // the start screen. mIsRetryDispatchGame is set only when an activity exists and is reset
        // only in init.
        if (AppConfig.module_instantLaunch
            && (code == -63002 || code == -63005) //快速拉起第一阶段游戏异常退出，退出后重新分配拉起
            && !isStartGameScreenSuccess
            && !mIsRetryDispatchGame
        ) {
            cloudSdkExitGame()
            getActivity()?.let {
                mIsRetryDispatchGame = true
                // cloudStatusData gets 1 while re-dispatching and 2 once the new dispatch data
                // arrives.
                mMainViewModel?.cloudStatusData?.postValue(1)
                DispatchGame.requestDispatch(it,
                    1,
                    { sdkMsg: String ->
                        mMainViewModel?.cloudStatusData?.postValue(2)
                        surfaceView?.let { view ->
                            startGame(view, sdkMsg)
                        }
                    },
                    {
                        ActionType.PLAYER_START_GAME_FAILED.sendLog(TrackLauncherError(
                                LauncherError.ERROR_ON_RETRY_GAME_DISPATCH.value,
                                mDispatchTransNo ?: ""
                            )
                        )
                        // If re-dispatch fails, the same stop is processed again.
                        // mIsRetryDispatchGame is now true, so this second pass skips the
                        // instant-launch branch and shows the normal error.
                        onGameStopInternal(code, msg, isGameStop)
                    }
                )
            }
            return
        }
        handleOnGameError(code, "", msg)
        // Eligible codes go to the play-card re-dispatch, which replaces the dialogs and comboExit
        // below. -1025 only exits the cloud game before falling through to the dialog handling.
        if (needDispatchWithPlayCard(code)) {
            if (AppForegroundTracker.instance.isInForeground) {
                dispatchGameWithCloudPassTriggerErrorCode(code)
            }
            return
        } else when(code) {
            -1025 -> {
                cloudSdkExitGame()
            }
        }
        when(code) {
            -1022 -> {
                handleLongTimeNoOperation(code, true)
            }
            -1017 -> {
                // A -1017 kick-off carries JSON with businessType. The title and content keys are
                // built from it, e.g. businessType 2 reads the "...business_type2" keys, and the
                // type-5 strings serve as fallbacks.
                try {
                    if (TextUtils.isEmpty(msg)) {
                        showUnknownDialog(code)
                        // This early return skips comboExit, unlike every other -1017 path.
                        return
                    }
                    val jsonObject = JSONObject(msg)
                    val businessType = jsonObject.optInt("businessType")
                    val title = LanguageManager.getText(
                        "title_mihoyo_custom_dialog_business_type$businessType",
                        LanguageManager.getString("title_mihoyo_custom_dialog_business_type5")
                    )
                    // The first argument is true only for businessType 3, and overseas builds read
                    // a separate content key for that type.
                    showKickOffDialog(
                        businessType == 3,
                        title,
                        LanguageManager.getText(
                            if (AppConfig.isOversea && businessType == 3) {
                                "content_mihoyo_custom_dialog_business_type3_oversea"
                            } else {
                                "content_mihoyo_custom_dialog_business_type$businessType"
                            },
                            LanguageManager.getString("content_mihoyo_custom_dialog_business_type5")
                        ),
                        -1017
                    )
                } catch (e: Exception) {
                    showUnknownDialog(code)
                }
            }
            else -> {
                dialogCloseGameClick(code, code)
            }
        }
        comboExit()
    }

    /**
     * Shows the Bluetooth-interference tip once, as the image dialog or the message dialog
     * depending on the feature switch. It then marks the state SHOWED in memory and in
     * preferences, even when no activity was available to show it.
     */
    private fun showGamepadByBluetoothDialog() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 56)) {
            director.invocationDispatch("78a6084f", 56, this)
            return
        }
        getActivity()?.also {
            if (AppConfig.module_expectationManagementNewDialog) {
                ImageTipsDialog(
                    it,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeBluetoothDisturb,
                    primary = {}
                ).show()
            } else {
                MessageRemarkDialog(it).apply {
                    setTitleRaw(LanguageManager.getString("gamepad_bluetooth_conflict_tips_title"))
                    setMessage(LanguageManager.getString("gamepad_bluetooth_conflict_tips_content"))
                    setEnsureText(LanguageManager.getString("common_i_know"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    show()
                }
            }
        }
        mGamepadByBluetoothShowType = GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_SHOWED
        SPUtils.getPreferences().putBoolean2("key_gamepad_by_bluetooth_show", true)
    }

    ////////////////////////////////////////////////////////////////

    override fun keepAliveForGame() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 28)) {
            director.invocationDispatch("78a6084f", 28, this)
            return
        }
        SoraLog.debug("keepAliveForGame")
        // Tells the core the player is active, as simulateTap does on its interval.
        mClientCore?.keepPlaying()
    }

    /**
     * Applies a library patch from updateFile inside workPath. The callback gets 0 on success and
     * 20 on failure.
     */
    override fun updateSdk(
        patchVersion: String, workPath: String, updateFile: String,
        updatePluginCallback: UpdatePluginCallback
    ) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 26)) {
            director.invocationDispatch("78a6084f", 26, this, patchVersion, workPath, updateFile, updatePluginCallback)
            return
        }
        SoraLog.debug("begin updateSdk, patchVersion = $patchVersion")
        val result = ClientCore.updateSdk(workPath, updateFile)
        SoraLog.debug("end updateSdk, result = $result")

        // On failure the previous successful version is kept, so the value reported later in
        // sdkInit is the last patch that applied.
        mCurrentUpdatedVersion = if (result) {
            patchVersion
        } else {
            mCurrentUpdatedVersion
        }

        KibanaManager.instance.reportMhyPatch(mutableMapOf(
            "step" to "updateMihoyoPlugin",
            "result" to result.toString()))

        if (result) {
            // On success the patch-changed mark is set only when ActivityTracker asks for it.
            if (ActivityTracker.shouldMarkPatchChanged()) {
                ActivityTracker.setPatchChanged(true)
            }
            updatePluginCallback.onResult(0)
        } else {
            updatePluginCallback.onResult(20)
        }
    }

    /**
     * Rolls the library back in workPath using the same 0/20 result codes as updateSdk.
     * mCurrentUpdatedVersion is not changed.
     */
    override fun rollbackSdk(workPath: String, updatePluginCallback: UpdatePluginCallback) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 27)) {
            director.invocationDispatch("78a6084f", 27, this, workPath, updatePluginCallback)
            return
        }
        SoraLog.debug("begin rollbackSdk")
        val result = ClientCore.rollbackSdk(workPath)
        SoraLog.debug("end rollbackSdk, result = $result}")

        KibanaManager.instance.reportMhyPatch(mutableMapOf(
            "step" to "uninstallMihoyoPatch",
            "result" to result.toString()))

        if (result) {
            if (ActivityTracker.shouldMarkPatchChanged()) {
                ActivityTracker.setPatchChanged(true)
            }
            updatePluginCallback.onResult(0)
        } else {
            updatePluginCallback.onResult(20)
        }
    }

    /**
     * Starts a node ping, and the results come back through onPingResult to this callback. The
     * improved speed test waits 2000 instead of 10000. Without a core no ping starts and the
     * callback is never called.
     */
    override fun getNodeList(params: String, getNodeListCallback: NodeCallback) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 25)) {
            director.invocationDispatch("78a6084f", 25, this, params, getNodeListCallback)
            return
        }
        mNodeListListener = getNodeListCallback
        val delay = if (AppConfig.module_improvedSpeedTest) 2000 else 10000
        mClientCore?.startPing(params, delay, 0)
    }

    override fun getBizData(): String {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 23)) {
            return director.invocationDispatch("78a6084f", 23, this) as String
        }
        return ""
    }

    override fun getExtData(): String {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 24)) {
            return director.invocationDispatch("78a6084f", 24, this) as String
        }
        return ""
    }

    /**
     * Fixed at 1 unless redirected.
     */
    override val mediaCodecType: Int get() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 22)) {
            return director.invocationDispatch("78a6084f", 22, this) as Int
        }
        return 1
    }

    override val sdkVer: String get() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 21)) {
            return director.invocationDispatch("78a6084f", 21, this) as String
        }
        return ClientCore.getSdkVersion()
    }

    override val gamePluginSDKVersionCode: Int get() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 20)) {
            return director.invocationDispatch("78a6084f", 20, this) as Int
        }
        return 0
    }

    /**
     * This and the following empty overrides do nothing here unless redirected.
     */
    override fun openSensor(isActivated: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 18)) {
            director.invocationDispatch("78a6084f", 18, this, isActivated)
            return
        }
    }

    /**
     * The result comes only from the remote mi_cloud_open_sensor switch, which defaults to true.
     * isActivated is only logged.
     */
    override fun isImuSensorEnabled(isActivated: Boolean): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 58)) {
            return director.invocationDispatch("78a6084f", 58, this, isActivated) as Boolean
        }
        SoraLog.debug("isImuSensorEnabled: isActivated = $isActivated")
        return Box.getBoolean("mi_cloud_open_sensor", true)
    }

    override fun setCustomSensorParameter(gyro: Double, accel: Double) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 29)) {
            director.invocationDispatch("78a6084f", 29, this, gyro, accel)
            return
        }
    }

    override fun openAutoReconnectServer(isActivated: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 16)) {
            director.invocationDispatch("78a6084f", 16, this, isActivated)
            return
        }
    }

    override fun switchForwardErrorCorrection(isActivated: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 19)) {
            director.invocationDispatch("78a6084f", 19, this, isActivated)
            return
        }
    }

    override fun setVideoScreen(screen: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 17)) {
            director.invocationDispatch("78a6084f", 17, this, screen)
            return
        }
    }

    /**
     * Errors are mapped through ErrorDialogFactory, returned as the holder's ErrorDialogCreator
     * type.
     */
    override fun obtainErrorCodeMapper(): ErrorCodeMapper? {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 40)) {
            return director.invocationDispatch("78a6084f", 40, this) as ErrorCodeMapper?
        }
        return ErrorDialogFactory()
    }

    /**
     * Works on the ClientCore class as a whole, while openSuperResolution switches the running
     * instance. Both pass true as 1 and false as 0.
     */
    override fun enableSuperResolution(enable: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 41)) {
            director.invocationDispatch("78a6084f", 41, this, enable)
            return
        }
        ClientCore.enableSuperResolutionPipeline(if (enable) 1 else 0)
    }

    /**
     * 切换视频超分辨率
     */
    override fun openSuperResolution(enable: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 43)) {
            director.invocationDispatch("78a6084f", 43, this, enable)
            return
        }
        mClientCore?.setSuperResolution(if (enable) 1 else 0)
    }

    /**
     * Resets per-session retry and reconnect state and forgets the surface from any earlier game.
     * mGamepadByBluetoothShowType is reloaded from the persisted prompt flag.
     */
    override fun init(viewModel: ViewModel, transNo: String, canDeliverTarget: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 0)) {
            director.invocationDispatch("78a6084f", 0, this, viewModel, transNo, canDeliverTarget)
            return
        }
        super.init(viewModel, transNo, canDeliverTarget)
        mIsWaitSilentReconnect = false
        mSilentReconnectCount = 0
        surfaceView = null
        mIsRetryDispatchGame = false
        if (SPUtils.getPreferences().getBoolean("key_gamepad_by_bluetooth_show")) {
            mGamepadByBluetoothShowType = GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_SHOWED
        } else {
            mGamepadByBluetoothShowType = GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_NONE
        }
    }

    /**
     * Shows the error now or after delay seconds. For example, delay 3 posts it to the main
     * handler after 3000 ms.
     */
    override fun showErrorCode(
        errorCode: Int,
        msg: String?,
        showMsg: String?,
        errorFunc: String,
        delay: Int
    ) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 7)) {
            director.invocationDispatch("78a6084f", 7, this, errorCode, msg, showMsg, errorFunc, delay)
            return
        }
        val errorCallbackFunc: () -> Unit = {
            handleOnGameError(errorCode, errorFunc, showMsg)
        }
        if (delay > 0) {
            mainHandler.postDelayed({ errorCallbackFunc() }, delay * 1000L)
        } else {
            errorCallbackFunc()
        }
    }

    /**
     * Copies the game-side clipboard text to the device clipboard, and a null status is ignored.
     */
    override fun onClipboardStatusChanged(status: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 51)) {
            director.invocationDispatch("78a6084f", 51, this, status)
            return
        }
        //将状态发送到平台剪切板
        SoraLog.debug("onClipboardStatusChanged : $status")
        status?.also {
            DevicesUtils.copyToClipboard(it, false)
        }
    }

    /**
     * Opens the app's input view with ime_text when is_activated is 1. Bad JSON shows an
     * input-error toast.
     */
    override fun onImeStatusChanged(status: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 50)) {
            director.invocationDispatch("78a6084f", 50, this, status)
            return
        }
        SoraLog.debug("onImeStatusChanged = $status")
        if (status != null) {
            try {
                val imeBean = JSONObject(status)
                if (imeBean.optInt("is_activated", 0) == 1) {
                    showInputView(
                        ImeShowData(
                            text = imeBean.optString("ime_text", "")
                        )
                    )
                }
            } catch (e: Exception) {
                SoraLog.debug("onImeStatusChanged: catch exception, ${e.printStackTrace()}")
                showToast(LanguageManager.getString("toast_input_error"))
            }
        }
    }

    /**
     * Every info code except -1041 is logged to the CA error track. -1021, -1039, -1041 and -1025
     * then get their own handling, and other codes are only logged.
     */
    override fun onGameInfo(code: Int, msg: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 45)) {
            director.invocationDispatch("78a6084f", 45, this, code, msg)
            return
        }
        SoraLog.debug("cloud sdk, onGameInfo $code $msg")
        if (code != -1041) {
            ActionType.CA_SDK_ERROR_CODE.sendLog(TrackCaSDKErrorCode(mDispatchTransNo ?: "", code, "onGameInfo")
            )
        }
        when (code) {
            -1021 -> {
                try {
                    // Both values are milliseconds and are turned into whole seconds. For example,
                    // kickout_timeout 300000 and count_down 60000 give noOperationTip(60, 240).
                    // Bad JSON shows the tip with zeros.
                    val jsonObject = JSONObject(msg)
                    //无操作状态下，多少秒被踢
                    val kickoutTime =
                        (jsonObject.getInt("kickout_timeout") / 1000)
                    val countDown = (jsonObject.getInt("count_down") / 1000)
                    noOperationTip(countDown, kickoutTime - countDown)
                } catch (e: Exception) {
                    noOperationTip(0, 0)
                }
            }
            -1039 -> {
                parseGameControlMode(msg)
            }
            -1041 -> {
                try {
                    // A missing or zero ugc_level_id triggers no notice.
                    val levelId = JSONObject(msg).optLong("ugc_level_id")
                    if (levelId != 0L) {
                        ugcLevelNotice(levelId)
                    }
                } catch (e: Exception) {
                    SoraLog.debug("onGameInfo: -1041 Exception: ${e.printStackTrace()}")
                }
            }
            -1025 -> {
                // -1025 is handled as a stop with isGameStop false, so it exits the cloud game and
                // closes it with a dialog.
                onGameStopInternal(code, msg, false)
            }
        }
    }

    /**
     * Decodes the first size bytes as UTF-8 and decrypts them. Messages with event_type go to the
     * event handler, and the rest are parsed as GameDataEntity.
     */
    override fun onGameData(label: String?, data: ByteArray?, size: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 48)) {
            director.invocationDispatch("78a6084f", 48, this, label, data, size)
            return
        }
        // Data is dropped, with a report, when it is missing or the activity is finishing.
        if (getActivity()?.isFinishing == true || data == null) {
            KibanaManager.instance.reportStep(
                providerName(),
                HashMap(),
                ZennoRioStep.GAME_SEND_MSG_TO_APP,
                "game data is null or activity is finish"
            )
            return
        }
        try {
            val gameDataStr = String(data, 0, size, Charsets.UTF_8)
            // A message that fails to decrypt throws here, and the catch below only logs it.
            val decryptData = CryptoUtils.decrypt(gameDataStr) ?: error("game data that isn't encrypted")
            val json = JSONObject(decryptData)
            if (json.has("event_type")) {
                val eventType = json.optString("event_type")
                handleOnGameDataEvent(json, eventType)
            } else {
                val androidDataEntity =
                    JsonParser2.fromJson(decryptData, GameDataEntity::class.java)
                    ?: return
                handleOnGameData(androidDataEntity, decryptData)
            }
        } catch (e: Exception) {
            SoraLog.debug("onGameData Exception, e = ${e.message} ")
        }
    }

    /**
     * Reports and sends a message to the game. After the base-class call, non-empty messages are
     * encrypted with CryptoUtils and sent as UTF-8 bytes under name.
     */
    override fun sendMsgToGame(msg: String?, name: String) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 13)) {
            director.invocationDispatch("78a6084f", 13, this, msg, name)
            return
        }
        super.sendMsgToGame(msg, name)
        if (TextUtils.isEmpty(msg)) {
            return
        }
        //命中过滤集合的消息不再上报
        var canLog = true
        // A message whose payload p has an index in mGameDataReportFilterSet is not reported, and
        // that index is removed. Suppression is therefore one-time per index, and the message is
        // still sent.
        if (mGameDataReportFilterSet.isNotEmpty()) {
            try {
                val androidDataEntity = JsonParser2.fromJson(msg, AndroidDataEntity::class.java)
                val p = androidDataEntity?.p
                if (!p.isNullOrEmpty()) {
                    val data = JSONObject(p)
                    val index = data.optLong("index", -1)
                    if (index >= 0 && mGameDataReportFilterSet.contains(index)) {
                        canLog = false
                        mGameDataReportFilterSet.remove(index)
                    }
                }
            } catch (e: Exception) {
                val message = e.message
                SoraLog.debug("sendMsgToGame: Exception: e=$message, StackTrace=${e.printStackTrace()}")
            }
        }
        if (canLog) {
            SoraLog.debug("sendMsgToGame: $msg")
            KibanaManager.instance.reportStep(providerName(), LinkedHashMap(), ZennoRioStep.SEND_MSG_TO_GAME, msg)
        }
        // Reached even when reporting was suppressed, so filtering affects only logging.
        val encryptedMsg = CryptoUtils.encrypt(msg.orEmpty()).toByteArray(Charsets.UTF_8)
        mClientCore?.sendGameData(name, encryptedMsg)
    }

    /**
     * Callers pass values that are multiplied by 1024 before reaching the core. For example, 2000
     * becomes 2048000.
     */
    override fun setBitrate(lowBitrate: Int, highBitrate: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 14)) {
            director.invocationDispatch("78a6084f", 14, this, lowBitrate, highBitrate)
            return
        }
        mClientCore?.setBitrate(lowBitrate * 1024, highBitrate * 1024)
    }

    override fun switchDataRetransmission(isActivated: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 15)) {
            director.invocationDispatch("78a6084f", 15, this, isActivated)
            return
        }
    }

    override fun setFps(fps: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 10)) {
            director.invocationDispatch("78a6084f", 10, this, fps)
            return
        }
        SoraLog.debug("setFps: fps = $fps")
        mClientCore?.setFps(fps)
    }

    /**
     * Before forwarding the policy, strategy 0 applies the selected quality's bottom and top
     * bitrates. Strategy 1 applies the fluent bottom with the selected top. Other strategies keep
     * the current bitrate. Without a core the result is false.
     */
    override fun setQosPolicy(strategy: Int): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 11)) {
            return director.invocationDispatch("78a6084f", 11, this, strategy) as Boolean
        }
        when (strategy + 1) {
            1 -> {
                // With no selected entry, the bitrate is left unchanged.
                CloudDefaultConfig.mlBeanList.find { it.selected }?.let {
                    setBitrate(it.bottom, it.top)
                }
            }
            2 -> {
                CloudDefaultConfig.mlBeanList.find { it.selected }?.also {
                    CloudDefaultConfig.bitrateConfig?.also { config ->
                        setBitrate(config.fluentBottom, it.top)
                    }
                }
            }
        }
        return mClientCore?.setQosPolicy(strategy) ?: false
    }

    override fun setGraphicsMode(graphicsMode: Int): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 12)) {
            return director.invocationDispatch("78a6084f", 12, this, graphicsMode) as Boolean
        }
        SoraLog.debug("setGraphicsMode: mode = $graphicsMode")
        return mClientCore?.setGraphicsMode(graphicsMode) ?: false
    }

    /**
     * Probes whether the device can decode a stream for the given resolution. resolution must hold
     * width and height at indexes 0 and 1. Configuration is pushed to the core first so the probe
     * uses it.
     */
    override fun probePipeline(resolution: IntArray): SdkHolderService.VideoPipelineResult {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 42)) {
            return director.invocationDispatch("78a6084f", 42, this, resolution) as SdkHolderService.VideoPipelineResult
        }
        // A non-empty rtc_configs value from the Android_rtc_configs experiment is passed to the
        // core as is.
        AbTestUtils.findAbTestBean("Android_rtc_configs").also {
            SoraLog.debug("probePipeline: abRtcConfig = ${it?.configMap}")
            if (it != null) {
                val rtcConfig = it.configMap?.get("rtc_configs")?.takeIf { value -> value.isNotEmpty() }
                if (rtcConfig != null) {
                    SoraLog.debug("probePipeline: setABTestConfiguration rtc_configs = $rtcConfig")
                    mClientCore?.setABTestConfiguration(rtcConfig)
                }
            }
        }
        // While a dispatch is pending, the stored user IP is sent as the internal configuration.
        // Otherwise the CgBox value is sent, with an empty default.
        mClientCore?.setInternalConfiguration(
            if (CloudDefaultConfig.isPendingDispatch) {
                CloudDefaultConfig.userIp
            } else {
                CgBox.getString(InternalConfigKeys.holder.internalConfigKey, "")
            }
        )
        val result = mClientCore?.probeVideoPipeline(resolution[0], resolution[1])
        // Without a core or probe result the caller gets the empty result. In a real result, the
        // fourth field is true only for the OpenGL or Vulkan pipeline.
        return if ((result == null)) {
            SdkHolderService.VideoPipelineResult.empty()
        } else SdkHolderService.VideoPipelineResult(
            result.isSupported,
            result.streamWidth,
            result.streamHeight,
            result.pipeline == ClientCore.Pipeline.OPENGL || result.pipeline == ClientCore.Pipeline.VULKAN,
            result.isH264
        )
    }

    override fun providerName(): String {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 1)) {
            return director.invocationDispatch("78a6084f", 1, this) as String
        }
        return "mihoyo"
    }

    override fun reconnect() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 8)) {
            director.invocationDispatch("78a6084f", 8, this)
            return
        }
        // Used by the silent-reconnect path in onDisconnected. The core gets 25000 as its
        // argument.
        mClientCore?.reconnectServer(25000)
    }

    override fun resetAllTouch() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 44)) {
            director.invocationDispatch("78a6084f", 44, this)
            return
        }
        mClientCore?.resetGameInputControl(ClientCore.GameContorlType.TOUCH_SCREEN.value)
    }

    /**
     * Stops the core's game and resets the codec to the H265 default. It clears mHasConnected so
     * the next connection success is treated as a first start.
     */
    override fun cloudSdkExitGame() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 68)) {
            director.invocationDispatch("78a6084f", 68, this)
            return
        }
        mClientCore?.stopGame()
        CloudDefaultConfig.codecType = "H265"
        mHasConnected = false
    }

    /**
     * Runs the base exit first, then stops the cloud game.
     */
    override fun exitGame(exitCode: Int, interval: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 67)) {
            director.invocationDispatch("78a6084f", 67, this, exitCode, interval)
            return
        }
        super.exitGame(exitCode, interval)
        cloudSdkExitGame()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 63)) {
            director.invocationDispatch("78a6084f", 63, this)
            return
        }
        super.onPause()
        mClientCore?.pauseGame()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 64)) {
            director.invocationDispatch("78a6084f", 64, this)
            return
        }
        super.onResume()
        mClientCore?.resumeGame()
    }

    override fun onForeground() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 65)) {
            director.invocationDispatch("78a6084f", 65, this)
            return
        }
        // Replays an error recorded while in the background by needDispatchWithPlayCard, starting
        // the play-card re-dispatch now that the app is visible.
        super.onForeground()

        SoraLog.debug("onForeground: mBackgroundTriggerCode = $mBackgroundTriggerCode")
        val backgroundTriggerCode = mBackgroundTriggerCode
        if (backgroundTriggerCode != null) {
            dispatchGameWithCloudPassTriggerErrorCode(backgroundTriggerCode.toInt())
        }
    }

    override fun onBackground() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 66)) {
            director.invocationDispatch("78a6084f", 66, this)
            return
        }
        super.onBackground()
    }

    //////////////////////////////////////////////////////////////////////////

    override fun simulateTap() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 9)) {
            director.invocationDispatch("78a6084f", 9, this)
            return
        }
        SoraLog.debug("call simulateTap")
        // Calls keepPlaying through executeWithInterval with a 500 ms interval.
        executeWithInterval(500L) {
            SoraLog.debug("simulateTap inner")
            mClientCore?.keepPlaying()
        }
    }

    /**
     * Starts a game on the given surface after setting the runtime environment and clearing the
     * connected flag. Without an activity nothing happens. The surface is kept for later
     * re-dispatch restarts.
     */
    override fun startGame(surfaceView: FrameLayout, gameData: String) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 5)) {
            director.invocationDispatch("78a6084f", 5, this, surfaceView, gameData)
            return
        }
        val activity = getActivity() ?: return
        this.surfaceView = surfaceView
        val env = RuntimeConfigManager.getConfig().appEnv.env
        setSdkRuntimeEnvironment(0, env, UserSession.getUserId(), DevicesUtils.getDeviceId(activity))
        mHasConnected = false
        // Any value except "fake" is treated as dispatch data and passed to the core with 20000.
        if (gameData != "fake") {
            mClientCore?.startGame(activity, surfaceView, gameData, 20000)
            return
        }
        //调试用：按本地分辨率直连拉起
        val resolution = CloudDefaultConfig.getActivityResolution(activity)
        val directlyLinkIp = SPUtils.getPreferences().getString("debug_directly_link_ip")
        // For "fake", the local activity resolution is probed. If it is supported, the resolution
        // is saved as e.g. "1920x1080" and the game starts with the stream size the probe
        // returned.
        val started = mClientCore?.probeVideoPipeline(resolution[0], resolution[1])
            ?.takeIf { it.isSupported }
            ?.let { result ->
                SPUtils.getPreferences().putString2("key_start_game_resolution", "${resolution[0]}x${resolution[1]}")
                mClientCore?.let {
                    it.startGame(
                        activity, surfaceView, result.streamWidth, result.streamHeight,
                        100004, UserSession.getUserId(), directlyLinkIp,
                        CloudDefaultConfig.getMihoyoCmdLine(activity, true, resolution[0], resolution[1]),
                        200000
                    )
                    Unit
                }
            }
        // An unsupported probe or a missing core leaves started null and shows the launch-error
        // dialog.
        if (started == null) {
            MessageRemarkDialog(activity).apply {
                setTitleRaw(LanguageManager.getString("launch_game_error"))
                setMessage(LanguageManager.getString("cg_gpu_device_status_msg_WorkingProperly"))
                setEnsureText(LanguageManager.getString("ok"))
                setCancelVisibleFlag(false)
                setCancelable(false)
                show()
            }
        }
    }

    override fun sdkInitWhenLaunch(callback: InitWhenLaunchCallback?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 3)) {
            director.invocationDispatch("78a6084f", 3, this, callback)
            return
        }
    }

    /**
     * Only value 1 is handled, and only while the prompt has not been handled yet. It shows now
     * when redirectFlag is true, otherwise it moves to WAIT so onPopNotificationEnd shows it
     * later.
     */
    override fun onRFInterfereNotice(value: Int) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 55)) {
            director.invocationDispatch("78a6084f", 55, this, value)
            return
        }
        SoraLog.debug("onRFInterfereNotice: wifiType = $value")
        when (value) {
            1 -> {
                when (mGamepadByBluetoothShowType) {
                    GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_NONE -> {
                        val isTop = mMainViewModel?.redirectFlag?.value == true
                        if (isTop) {
                            showGamepadByBluetoothDialog()
                        } else {
                            mGamepadByBluetoothShowType = GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_WAIT
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun rfInterfereNotice() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 57)) {
            director.invocationDispatch("78a6084f", 57, this)
            return
        }
        onRFInterfereNotice(1)
    }

    /**
     * Without a core both input handlers return false, leaving the event unconsumed.
     */
    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 59)) {
            return director.invocationDispatch("78a6084f", 59, this, event) as Boolean
        }
        return mClientCore?.processGenericMotionEvent(event) == true
    }

    override fun processKeyEvent(event: KeyEvent): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 60)) {
            return director.invocationDispatch("78a6084f", 60, this, event) as Boolean
        }
        return mClientCore?.processKeyEvent(event) == true
    }

    override fun onGamepadStateChanged(
        vendorId: Int, productId: Int, button: Int,
        leftTrigger: Int, rightTrigger: Int,
        leftThumbstickX: Int, leftThumbstickY: Int,
        rightThumbstickX: Int, rightThumbstickY: Int
    ): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 53)) {
            return director.invocationDispatch(
                "78a6084f", 53, this, vendorId, productId, button,
                leftTrigger, rightTrigger, leftThumbstickX, leftThumbstickY,
                rightThumbstickX, rightThumbstickY
            ) as Boolean
        }
        // The vendor numbers are the decimal forms of the hex prefixes in onGamepadDeviceChanged:
        // 1118 is 0x45E, 1133 is 0x46D, 1356 is 0x54C. For 1356, product 1476 is PS4 and any other
        // product is PS5. Unknown vendors count as PS4.
        val gamepadType = when (vendorId) {
            1118 -> {
                GamepadType.XBOX
            }
            1133 -> {
                GamepadType.LOGITECH
            }
            1356 -> {
                if (productId != 1476) {
                    GamepadType.PS5
                } else {
                    GamepadType.PS4
                }
            }
            else -> {
                GamepadType.PS4
            }
        }
        SoraLog.debug("onGamepadStateChanged: vendorId = $vendorId, gamepadType = ${gamepadType.name}")
        // The float-ball icon is refreshed only when the type actually changes and the
        // gamepad-style float ball is enabled.
        if (mGamepadType != gamepadType) {
            mGamepadType = gamepadType
            if (mfloatBallGamePadStyleEnable) {
                changeFloatViewIconState()
            }
        }
        //拦截手柄行为
        return interceptGamepadKeyEvent(button, leftTrigger, rightTrigger, leftThumbstickX, leftThumbstickY, rightThumbstickX, rightThumbstickY)
    }

    /**
     * Records the gamepad count for tracking, builds "vendor-product" hex labels, then updates
     * isGamepadEnable and mGamepadType. Only the first device decides the type.
     */
    override fun onGamepadDeviceChanged(
        vendorIdList: IntArray?, productIdList: IntArray?,
        count: Int
    ): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 54)) {
            return director.invocationDispatch("78a6084f", 54, this, vendorIdList, productIdList, count) as Boolean
        }
        //埋点参数
        if (count > 0) {
            // Version code 2 means at least one gamepad is connected and 1 means none.
            WalletDataCenter.setVersionCode(2)
        } else {
            WalletDataCenter.setVersionCode(1)
        }
        val gamepadList: ArrayList<String> = arrayListOf()
        try {
            SoraLog.debug("onGamepadDeviceChanged: vendorIdList = ${JsonParser2.toJson(vendorIdList)},productIdList = ${JsonParser2.toJson(productIdList)}, count = $count")
            // Each label formats both ids as hex. For example, vendor 1356 with product 3302 gives
            // "0x54C-0xCE6". A missing product id becomes 0x00.
            vendorIdList?.forEachIndexed { index, i ->
                gamepadList.add(
                    "${String.format("0x%02X", i)}-" +
                            "${String.format("0x%02X", productIdList?.getOrNull(index) ?: 0)}"
                )
            }
            ActionType.PLAYER_GAMEPAD_STATE.sendLog(TrackPlayerGamepadState(
                    (if (count <= 0) 0 else 1), //0代表单键鼠模式
                    JsonParser2.toJson(gamepadList)
                )
            )
        } catch (e: Exception) {
            SoraLog.debug("onGamepadDeviceChanged: track exception, e = ${e.message}")
        }
        // With gamepads disabled by configuration, any enabled state is turned off and false is
        // returned. The device list is still tracked above.
        if (!configGamepadEnable) {
            SoraLog.debug("onGamepadDeviceChanged: configEnableGamePad = false")
            if (isGamepadEnable) {
                isGamepadEnable = false
                if (mfloatBallGamePadStyleEnable) {
                    changeFloatViewIconState()
                }
            }
            return false
        }
        // An empty or missing list disables gamepad mode and leaves mGamepadType unchanged.
        if (vendorIdList == null || vendorIdList.isEmpty()) {
            if (isGamepadEnable) {
                isGamepadEnable = false
                if (mfloatBallGamePadStyleEnable) {
                    changeFloatViewIconState()
                }
            }
        } else {
            //手柄类型判断，前缀与上面 "0x%02X" 的格式一致
            val gamepadType = when {
                gamepadList.getOrNull(0)?.startsWith("0x45E") == true -> {
                    GamepadType.XBOX
                }
                gamepadList.getOrNull(0)?.startsWith("0x54C-0xCE6") == true -> {
                    GamepadType.PS5
                }
                gamepadList.getOrNull(0)?.startsWith("0x46D-0xAF9") == true -> {
                    GamepadType.LOGITECH
                }
                else -> {
                    GamepadType.PS4
                }
            }
            SoraLog.debug("onGamepadDeviceChanged: gamepadList = ${JsonParser2.toJson(gamepadList)}, gamepadType = ${gamepadType.name}")
            // Enabling, or a change of type, refreshes the icon. A repeat report for the same
            // device changes nothing.
            if (!isGamepadEnable || mGamepadType != gamepadType) {
                isGamepadEnable = true
                mGamepadType = gamepadType
                if (mfloatBallGamePadStyleEnable) {
                    changeFloatViewIconState()
                }
            }
        }
        SoraLog.debug("onGamepadDeviceChanged: return true")
        return true
    }

    override fun sendEditMsgToGame(info: String, isSendOver: Boolean) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 6)) {
            director.invocationDispatch("78a6084f", 6, this, info, isSendOver)
            return
        }
        //注：isSendOver为true才会生效
        if (isSendOver) {
            mClientCore?.sendImeString(info)
        }
    }

    /**
     * Runs when the first frame arrives. It sets the keepalive from the box value in minutes, e.g.
     * 30 becomes 1800000 ms, with 20000 as the second value. It also ends a play-card re-dispatch
     * by dismissing its dialog and clearing the ignore flag.
     */
    override fun onReceivedFirstFrame() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 49)) {
            director.invocationDispatch("78a6084f", 49, this)
            return
        }
        SoraLog.debug("onReceivedFirstFrame")
        mClientCore?.setKeepaliveConfig(getBoxKeepAliveTime() * 60 * 1000, 20 * 1000)
        onFirstFrame()

        if (mRetryLoadingDialog?.isShowing == true) {
            SoraLog.debug("onReceivedFirstFrame: mRetryLoadingDialog isShowing, call dismiss")
            mRetryLoadingDialog?.dismiss()
            mIsRetryDispatchGameWithCloudPass = false
        }
    }

    /**
     * The rating control is shown only when super resolution is enabled and the core reports it
     * can run it. Otherwise it is hidden, and an unsupported device also turns
     * mEnableSuperResolution off.
     */
    override fun onRenderPipelineCreated() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 47)) {
            director.invocationDispatch("78a6084f", 47, this)
            return
        }
        if (mEnableSuperResolution) {
            val superResolutionCapable = mClientCore?.isSuperResolutionCapable
            if (superResolutionCapable == true) {
                mMainViewModel?.ratingVisible?.postStickyValue(true)
            } else {
                mMainViewModel?.ratingVisible?.postStickyValue(false)
                mEnableSuperResolution = false
            }
        } else {
            mMainViewModel?.ratingVisible?.postStickyValue(false)
        }
    }

    /**
     * Shows a Bluetooth prompt deferred by onRFInterfereNotice once the current notification has
     * finished.
     */
    override fun onPopNotificationEnd() {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 61)) {
            director.invocationDispatch("78a6084f", 61, this)
            return
        }
        if (mGamepadByBluetoothShowType == GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_WAIT) {
            showGamepadByBluetoothDialog()
        }
    }

    /**
     * Stores the remote address used for telemetry. If a key is missing, the exception is caught,
     * so an IP may be updated while the port keeps its old value.
     */
    override fun onConnectionActive(info: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 46)) {
            director.invocationDispatch("78a6084f", 46, this, info)
            return
        }
        SoraLog.debug("[onConnectionActive] ${info.toString()}")
        try {
            val data = JSONObject(info)
            mCaIp = data.getString("remote_ip")
            mCaPort = data.getString("remote_port")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The first argument passed to the core is true for overseas builds, and the code comes from
     * buildRuntimeEnvCode on the fixed "900005" string. envCode is not used in this body.
     */
    override fun setSdkRuntimeEnvironment(envCode: Int, svrType: Int, userId: String, deviceId: String) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 4)) {
            director.invocationDispatch("78a6084f", 4, this, envCode, svrType, userId, deviceId)
            return
        }
        val envRelease = AppConfig.isOversea
        ClientCore.setRuntimeEnvironment(
            envRelease,
            "900005".buildRuntimeEnvCode(),
            svrType,
            userId,
            deviceId
        )
    }

    override fun onHapticRichTapEvent(code: Int, val1: Int, materialId: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 62)) {
            director.invocationDispatch("78a6084f", 62, this, code, val1, materialId)
            return
        }
        // Code 1 plays a game-driven effect, 2 stops it, and 10 plays a material by id with an
        // empty id when none is given.
        when (code) {
            1 -> {
                gameRichTap(val1, materialId)
            }
            2 -> {
                stopRichTap()
            }
            10 -> {
                richTap(materialId ?: "")
            }
        }
    }

    /**
     * The only stop path that logs the code to the CA track as onGameStop.
     */
    override fun onGameStop(code: Int, msg: String?) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 36)) {
            director.invocationDispatch("78a6084f", 36, this, code, msg)
            return
        }
        onGameStopInternal(code, msg, true)
    }

    /**
     * Ordering matters: the library is initialized, then the patched SDK is loaded from the patch
     * directory, then log levels are set, and only then is the core instance created. A non-empty
     * version is saved and marks the plugin as installed, and the version is always stored and
     * broadcast.
     */
    override fun sdkInit(application: Application) {
        val director = m__m
        if (director != null && director.isRedirect("78a6084f", 2)) {
            director.invocationDispatch("78a6084f", 2, this, application)
            return
        }
        ClientCore.initialize(application)
        val version = ClientCore.loadSdk(CloudConfig.getPatchDir(application).absolutePath)
        SoraLog.debug("sdkInit: ClientCore.loadSdk version = $version, ClientCore.getSdkVersion = ${ClientCore.getSdkVersion()}")
        if (version.isNotEmpty()) {
            //更新当前SDK版本
            val patchService = ServiceLocator.patchService
            patchService?.saveCurrentSdkVersion(application, version)
            ActivityTracker.isPluginInstalled = true
        }

        /**
         * 将SDK版本存储到当前环境
         */
        CloudDefaultConfig.wlEnvCode = version

        EventBus.post(CloudSDKLoadEvent(version))

        KibanaManager.instance.reportMhyPatch(mutableMapOf(
            "load_version" to version,
            "current_updated_version" to mCurrentUpdatedVersion,
            "build_config_version" to "6.0.0.4"))

        // Default upload log levels, used whenever the LogbackConfigs experiment gives no usable
        // list.
        val defaultLevel = intArrayOf(1, 2, 3, 10, 11, 12, 91, 92, 93)
        val logbackConfigs = AbTestUtils.findAbTestBean("LogbackConfigs")
        SoraLog.debug("sdkInit: logbackConfigs = ${logbackConfigs?.configMap}")
        // upload_log_levels comes from the JSON in the experiment's config value. A parse or cast
        // failure falls back to the defaults. uploadLogLevels holds the config string, and null
        // means levels still have to be set below.
        val uploadLogLevels = if (logbackConfigs != null) {
            val logbackConfig = logbackConfigs.configMap?.get("config")?.takeIf { it.isNotEmpty() }
            if (logbackConfig != null) {
                try {
                    SoraLog.debug("sdkInit: setUploadLogLevels logbackConfigs = $logbackConfig}")
                    val logbackConfigJson = JsonParser2.jsonToMap(logbackConfig)
                    @Suppress("UNCHECKED_CAST")
                    val levelList = logbackConfigJson?.get("upload_log_levels") as ArrayList<Int>?
                    val levels = levelList?.toIntArray() ?: defaultLevel
                    ClientCore.setUploadLogLevels(levels)
                } catch (e: java.lang.Exception) {
                    SoraLog.debug("sdkInit: setUploadLogLevels err, use default, e = $e")
                    ClientCore.setUploadLogLevels(defaultLevel)
                }
                logbackConfig
            } else {
                null
            }
        } else {
            null
        }
        if (uploadLogLevels == null) {
            SoraLog.debug("sdkInit: setUploadLogLevels use default")
            ClientCore.setUploadLogLevels(defaultLevel)
        }

        // Core events go through MainThreadCoreEvents back to this holder's callbacks.
        mClientCore = ClientCore(MainThreadCoreEvents(this))
    }

    companion object {

        /**
         * States of the Bluetooth-interference prompt: not handled, shown (also persisted), or
         * waiting for onPopNotificationEnd.
         */
        const val GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_NONE = 0 //未处理
        const val GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_SHOWED = 1 //显示完成蓝牙冲突提示
        const val GAMEPAD_BY_BLUETOOTH_SHOW_TYPE_WAIT = 2 //等待弹出蓝牙冲突提示
        /**
         * Upper bound for silent reconnects before the first connection, compared with
         * mSilentReconnectCount in onDisconnected.
         */
        const val MAX_SILENT_RECONNECT_COUNT = 20

        /**
         * When set and isRedirect is true for a method's id, that method passes its arguments to
         * invocationDispatch and returns its result instead of running the body. While it is null,
         * every body runs normally.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
