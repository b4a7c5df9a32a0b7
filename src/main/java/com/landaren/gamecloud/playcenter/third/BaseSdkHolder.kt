/*
 * Holds one cloud-game session's app side: it takes decrypted messages from the game, answers some
 * itself, maps webview calls onto static methods by reflection, forwards SDK calls to
 * TorviNorManager, and turns telemetry into bad-network and bad-performance notices.
 * init(viewModel, transNo, enableSuperResolution) must run first, since it resets the per-session
 * fields and sets mMainViewModel, the source of getActivity(); without it most UI paths do
 * nothing. Two interval timers keep the session and the game alive, and exitGame cancels both.
 * Webview show and close messages maintain mWebViewStack, and a dialog asked for under a
 * non-fullscreen page waits in mShowDialogBlock until that page closes.
 */
package com.landaren.gamecloud.playcenter.third

import android.widget.FrameLayout
import app.combo.CloudDefaultConfig
import config.AppConfig
import app.dialog2.GamepadTipsDialog
import app.dialog2.LoadingNoticeDialog
import app.input.UserSession
import app.log.SoraLog
import app.playcenter.TipQueue
import app.telemetry.TelemetryRecord
import app.util2.PreferenceStore
import com.landaRen.support.utils.StringUtils.isEmpty as isEmptyText
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Collections
import java.util.Stack
import org.json.JSONObject
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import app.util.dpToPx
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import app.language2.LanguageManager
import app.config3.SettingKeys
import text.span.WeakDrawableSpan
import app.util2.JsonParser2
import app.util2.isDebugPanelEnabled as isDebugMode
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.context.ApplicationHolder
import app.dialog2.MessageRemarkDialog
import com.landaren.gamecloud.playcenter.third.ImageSaveListener
import app.imagesave.ImageSaveManager
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.util2.GameLocalFileSaver
import app.util2.isDebugPanelEnabled
import app.util2.mainHandler
import android.app.Activity
import com.landaren.zennorio.commonlib.manager.ZennoRioStep

import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.AndroidDataEntity
import java.util.concurrent.TimeUnit
import app.api.PingApi
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.gamecloud.playcenter.utils.NetStateManager
import app.telemetry.NetstatHolder
import java.lang.reflect.Method
import lifecycle.bindDestroy
import net.RetryDispatchEvent
import app.net.ServiceLocator
import app.util2.EventBus
import app.util2.JsonParser2 as JsonParser
import app.util2.isDebugPanelEnabled as isDebugEnabled
import Shared.EmptyArgs
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cloud.CloudPlayState
import com.landaren.prinevia.*
import com.landaren.zennorio.commonlib.utils.showToastRes
import cloud.CloudSessionInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackExit
import com.landaren.zennorio.track.TrackHelper
import com.landaren.zennorio.track.TrackPlayerNoActionEnd
import com.landaren.zennorio.track.TrackPlayerNoActionOutKnockWindow
import com.landaren.gamecloud.playcenter.R
import com.landaren.gamecloud.playcenter.bean.IPLocation
import app.playcenter.DialogFactory
import app.patch.ExecutingCloudSdkPatchDialogConfig
import app.util2.isDebugPanelEnabled as hasCloudConfig
import android.net.Uri
import android.text.TextUtils
import app.analytics.AdEventReporter
import app.input.LogoutEvent
import app.track.sendLog
import com.landaren.zennorio.commonlib.utils.getChannelName
import app.util2.toCamelCase
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaren.zennorio.track.TrackPlayerNoGameActionEnd
import com.landaren.zennorio.track.TrackPlayerNoGameActionStart
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.entity.SensorLevel
import com.landaren.gamecloud.playcenter.entity.SensorLevels
import org.json.JSONException
import android.view.Gravity
import android.widget.Toast
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.isAppInForeground
import com.landaren.zennorio.track.TrackPlayerNoActionStart
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import app.input.InputDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.zennorio.track.TrackEnterGame
import com.landaren.combo.interf.INoticeModule
import app.log.SoraLog as AppLog
import sdk.UpdatePluginCallback
import app.safemode.SafeModeManager
import app.util2.JsonParser2 as JsonUtils
import app.util.putString2
import androidx.annotation.ColorRes
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.track.TrackGamePadTips
import java.io.File
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.ViewModel

abstract class BaseSdkHolder : SdkHolderService, com.landaren.zennorio.commonlib.arouter.ServiceProvider {
    companion object {
        /**
         * Methods that start by checking this field work the same way. When it is set and its
         * isRedirect accepts the method's key and index, the method hands its arguments to
         * invocationDispatch and skips its own body. When it is null, every guarded body runs as
         * written.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        const val SP_KEY_FIRST_SELECT_FLUENCY_PRIORITY_TIP_HAS_SHOWN =
            "key_first_select_fluency_priority_tip_has_shown"

        const val SP_KEY_FRESHER_WIZARD_HAS_SHOWN =
            "key_fresher_wizard_has_shown"

        /**
         * The literal that handleOnGameDataEvent writes into an ime_show bean whose name is null
         * or empty, so the input view is always given a name.
         */
        const val INPUT_NAME_DEFAULT = "input_name_default_1024_112233"

        /**
         * Preference flag, written true when the first-use dialog opened by gamepadShortcutKey is
         * dismissed. While it is false, that method shows the dialog instead of its usual toasts.
         */
        const val SHOWN_FIRST_USE_GAMEPAD_TIP_DIALOG = "shown_first_use_gamepad_tip_dialog"

        /**
         * Names of message kinds. The matching code in handleOnGameData, interceptGameData and
         * sendMsgToGame writes the same strings out as literals instead of using these constants,
         * so editing a value here changes no matching.
         */
        const val WEBVIEW = "webview"
        const val WEBVIEW_LOAD = "load"
        const val WEBVIEW_SHOW = "show"
        const val WEBVIEW_FINISH = "on_get_webview_page_finish"
        const val WEBVIEW_CLOSE = "on_get_webview_page_close"
        const val INVOKE = "invoke"
        const val INVOKE_RETURN = "invoke_return"
        const val IME_SHOW = "ime_show"
        const val IME_INPUT = "ime_input"
        const val IME_CLOSE = "ime_close"
        const val LOGOUT = "logout"
        const val INIT = "Init"

        const val AUTO_CONNECT_TIMES = 1

        /**
         * comboExit and onFirstFrame pass this same key to TorviNorManager.invoke as a literal,
         * with "false" and "true" respectively.
         */
        const val WEB_VIEW_ANIMATIONS_ENABLE = "info_web_view_animation_enable"

        /**
         * In milliseconds: 60000 is one minute.
         */
        const val RECONNECT_TIME = 60000L


        /**
         * Posts the (false, 0) reward pair that keep-alive ticks and handleOnGameError also post.
         * It is the counterpart of the (true, seconds) pair that noOperationTip posts while its
         * countdown runs.
         */
        private fun resetRewardPair(holder: BaseSdkHolder) = holder.mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))

        /**
         * Dismisses without clearing firstUseGamepadDialog, so later isShowing checks in
         * interceptGamepadKeyEvent still see this dialog object. closeFirstUseGamepadDialog below
         * does the same.
         */
        private fun dismissFirstUseGamepadDialog(holder: BaseSdkHolder) {
            holder.firstUseGamepadDialog?.dismiss()
        }

        private fun closeFirstUseGamepadDialog(holder: BaseSdkHolder) {
            holder.firstUseGamepadDialog?.dismiss()
        }

        private fun showGamepadPauseToast() = showToast(LanguageManager.translate("ios_gamdpad_pause_toast"))

        /**
         * Shows the guide dialog, then stores the flag that interceptGamepadKeyEvent tests before
         * calling here. As a result the guide opens on the first qualifying gamepad input only.
         */
        private fun onFirstGamepadClicked(holder: BaseSdkHolder) {
            holder.showFirstGamepadGuideDialog()
            PreferenceStore.putBoolean(
                getApplication(),
                "mihoyo_app_already_first_clicked_gamepad",
                true
            )
        }

        private fun logKeepAliveCanceled() = SoraLog.debug("keepAlive has been canceled")

        private fun invokeKeepAliveCallback(function: (Any?) -> Unit, value: Any?) { function(value) }


        /**
         * Box keys and defaults for the V1 bad-network check: a queue of 180 points, the tip
         * switched off, and a bad-point ratio of 0.6. checkBadNetwork returns at once unless Box
         * turns the tip on.
         */
        private const val KEY_LENGTH_POINT_QUEUE: String = "length_point_queue"
        private const val DEFAULT_LENGTH_POINT_QUEUE: Int = 180

        private const val KEY_ENABLE_BAD_NETWORK_TIP: String = "enable_bad_network_tip"
        private const val DEFAULT_ENABLE_BAD_NETWORK_TIP: Boolean = false

        private const val KEY_RATIO_SHOW_BAD_NETWORK_TIP: String = "ratio_show_bad_network_tip"
        private const val DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP: Float = 0.6f

        /**
         * MAX_NO_OPERATION_SECOND is 300 seconds, which is 5 minutes of no input.
         */
        // 空挂最大限制
        const val MAX_NO_OPERATION_SECOND = 300



        /**
         * 游戏操控模式默认模式
         */
        private const val GAME_CONTROL_MODE_DEFAULT = "default"

        /**
         * 游戏操控模式按键映射模式
         */
        private const val GAME_CONTROL_MODE_GAMEPAD = "gamepad"


    }

    /**
     * Top-level message kinds whose payload filterPipeData keeps out of the step report; only the
     * kind name is logged for them.
     */
    val KIBANA_BLACK_LIST_FUNC = listOf(
        "cloud_transmit_data",

        "cloud_set_data",

        "cloud_get_data",
    )

    /**
     * Kinds carried in the payload's own f field. For these, filterPipeData logs the outer and
     * inner kind names joined by " , " instead of the whole message.
     */
    val KIBANA_BLACK_LIST_SDK_FUN = listOf(
        "login_enter_game",
        "login_will_enter_game",
    )

    /**
     * Session keep-alive ticker created by keepAlive(). keepAlive refuses to start a second one
     * while this one is undisposed.
     */
    private var keepAliveTimer: Disposable? = null
    /**
     * Game keep-alive ticker created by keepGameAlive(). Each start disposes the previous ticker
     * first, so at most one runs.
     */
    private var gameKeepAliveTimer: Disposable? = null
    /**
     * Thirty-second ticker from debugKeepAlive. It has no tick limit and stops through
     * debugKeepAlive(true).
     */
    var debugKeepAliveTimerDisposable: Disposable? = null
    /**
     * Built in init(viewModel, …) and dropped by resetMemberVariable. retryDispatch stops a
     * running reconnect on it before dispatching again.
     */
    var mReconnectManager: ReconnectManager? = null

    /**
     * Set to the current time by onForeground, and cleared to null on reset.
     */
    var mBackToAppTimestamp: Long? = null
    /**
     * Loading dialog that retryDispatch shows while the new dispatch is pending; the failure path
     * dismisses it.
     */
    var mRetryLoadingDialog: LoadingNoticeDialog? = null

    var surfaceView: FrameLayout? = null

    /**
     * Start of the current idle streak in epoch milliseconds, or -1 when there is none.
     * noOperationTip backdates it by the seconds already idle, and the end logs compute the streak
     * length from it.
     */
    var mNoOperationTimekeepingStartTime = -1L
    /**
     * True from the start log in noOperationTip until noOperationEnd, handleLongTimeNoOperation or
     * handleOnGameError clears it. This way each idle streak logs a single start.
     */
    var mNoOperationTimekeeping: Boolean = false

    var mBackgroundTriggerCode: Int? = null
    var mMainViewModel: PlayCenterViewModel? = null
    var mOpenGameKeepAliveBean: GameKeepAliveBean? = null
    /**
     * Foreground ticks left for keepAlive's timer. It is refilled to 5 on each start, and again
     * when a foreground tick follows a background one.
     */
    private var mMaxKeepAliveCount: Int = 5
    /**
     * Ticks left for keepGameAlive's timer: the requested duration minus mKeepAliveTime.
     */
    private var mMaxGameKeepAliveCount: Int = 15
    /**
     * Set by getBoxKeepAliveTime (1..30 from config, else 5). keepGameAlive subtracts it from
     * every requested duration.
     */
    var mKeepAliveTime: Int = 5
    /**
     * Dispatch transaction number from init, put into the tracking logs; "" is sent when it is
     * null.
     */
    var mDispatchTransNo: String? = null

    /**
     * Re-read from CloudDefaultConfig on each reset. When false, interceptGamepadKeyEvent returns
     * false before looking at the input, and gamepadShortcutKey only shows the switch toast.
     */
    var configGamepadEnable = false
    /**
     * Turned true on the UI thread by the first event interceptGamepadKeyEvent accepts, and back
     * to false on reset.
     */
    var isGamepadEnable = false
    /**
     * Shared by two throttles. gamepadShortcutKey shows its tips at most once per 15 minutes, and
     * interceptGamepadKeyEvent shows its float-window toast at most once per 2 seconds. Both write
     * this field, so either toast also pushes back the other's window.
     */
    var lastGamepadToastTime = 0L
    var mGamepadType : GamepadType = GamepadType.PS4

    /**
     * Queue length, read here and again on each reset; checkBadNetwork accepts only 1..600. The
     * queues are built lazily with the value current at that moment.
     */
    var mBadNetworkQueueLength = Box.getInt(KEY_LENGTH_POINT_QUEUE, DEFAULT_LENGTH_POINT_QUEUE)
    var mBadNetworkQueue: PointCheckQueue? = null
    /**
     * Limiter for the V1 notice: canShowTip gates each post, and enqueue records the time it was
     * shown.
     */
    val mBadNetworkTipQueue: TipQueue = TipQueue("bad_network")

    /**
     * Separate queue, tip limiter and warm-up counter for checkBadNetworkV2, which skips the first
     * 10 records it sees after a reset.
     */
    var mBadNetworkQueueV2: PointCheckQueue? = null
    val mBadNetworkTipQueueV2: TipQueue = TipQueue("bad_network_v2")
    var mBadNetworkQueueV2Count: Int = 0

    /**
     * Bad-point ratio passed to isBadRatioReached; both network checks do nothing when it falls
     * outside 0..1. The enable flag below gates checkBadNetwork, not the V2 check.
     */
    var mBadNetworkRatio = Box.getFloat(KEY_RATIO_SHOW_BAD_NETWORK_TIP, DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP)
    var mEnableBadNetworkTip = Box.getBoolean(KEY_ENABLE_BAD_NETWORK_TIP, DEFAULT_ENABLE_BAD_NETWORK_TIP)

    /**
     * Webviews announced by load and not yet shown; show moves an entry from here onto
     * mWebViewStack.
     */
    var mWebViewLoaded: MutableList<WebViewEntry> = mutableListOf()
    /**
     * Shown webviews, newest on top. sendMsgToGame pops the top when that page reports closing.
     * Whether the top entry is fullscreen decides whether dialogs wait.
     */
    var mWebViewStack: Stack<WebViewEntry> = Stack()

    /**
     * Dialog call waiting for the non-fullscreen top page to close. Only the latest request is
     * kept, and sendMsgToGame runs it once, then resets it to a no-op.
     */
    var mShowDialogBlock: () -> Unit = {}

    var mBadPerformanceQueue: PointCheckQueue? = null
    val mBadPerformanceTipQueue: TipQueue = TipQueue("bad_performance")

    /**
     * Name of the webview whose page started a game keep-alive in checkGameEventWebViewKeepAlive;
     * closing that page cancels the game keep-alive.
     */
    var mGameEventKeepAliveWebViewName = ""

    /**
     * First-use gamepad dialog. interceptGamepadKeyEvent reads isShowing on it to hold back the
     * shortcut and the pressExtra bit while it is up.
     */
    var firstUseGamepadDialog:GamepadTipsDialog ?= null

    /**
     * Guard against overlapping redispatches: retryDispatch returns at once while it is true. The
     * failure callback clears it, and so does reset.
     */
    var mIsRetryDispatchGameWithCloudPass = false

    /**
     * Indexes of vox messages that handleOnGameData keeps out of the step log. It is a
     * synchronized set, cleared on reset.
     */
    var mGameDataReportFilterSet: MutableSet<Long> = Collections.synchronizedSet(mutableSetOf())

    /**
     * Set by init; while false, checkBadPerformance does nothing.
     */
    var mEnableSuperResolution = false

    /**
     * Set by onFirstFrame, and cleared by exitGame and reset. onFirstFrame stamps lastDispatchTime
     * only while it is still false.
     */
    var isStartGameScreenSuccess = false

    /**
     * Set by a keepAlive tick that finds the app in background, so that the next foreground tick
     * refills the tick budget.
     */
    private var mIsInBackground = false

    /**
     * Index of the pending login_pay call, or -999999 when there is none. sendMsgToGame compares
     * response indexes against it to trigger a wallet refresh.
     */
    var lastLoginPayIndex = -999999

    /** When the image being saved started downloading and when its download ended. */
    private val imageSaveStartTime = kotlin.jvm.internal.Ref.LongRef()
    /**
     * Both holders go into every ImageSaveListener built for a chunk, so all chunks of a save
     * share the same two values.
     */
    private val imageSaveProgressTime = kotlin.jvm.internal.Ref.LongRef()

    /**
     * Applies a graphics mode and frame rate configured for the current user id, on mobile devices
     * only. Box key aid_graphics_mode_map holds JSON such as
     * {"android":{"123":{"graphics_mode":2,"fps":60}}}; for user 123 that calls setGraphicsMode(2)
     * and setFps(60). onFirstFrame calls this after setting the saved fps, so a configured fps
     * wins over the saved one.
     */
    private fun applyAidGraphicsMode() {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 68)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 68, this)
            return
        }

        if(!AppConfig.isMobileDevice) {
            return
        }

        val mapStr = Box.getString("aid_graphics_mode_map", "")
        if (isEmptyText(mapStr)) {
            return
        }

        try {
            val root = JSONObject(mapStr)
            val androidConfig = root.optJSONObject("android")
            if (androidConfig == null) {
                SoraLog.debug("applyAidGraphicsMode: no android config")
                return
            }

            val aid = UserSession.getUserId()
            val aidConfig = androidConfig.optJSONObject(aid)
            if (aidConfig == null) {
                SoraLog.debug("applyAidGraphicsMode: aid = $aid not in map")
                return
            }

            // A graphics_mode of -1 and an fps of 0 mean not configured. Each field is applied on
            // its own, so an entry may set just one of them.
            val graphicsMode = aidConfig.optInt("graphics_mode", -1)
            val fps = aidConfig.optInt("fps", 0)

            if (graphicsMode != -1) {
                val result = setGraphicsMode(graphicsMode)
                SoraLog.debug(
                    "applyAidGraphicsMode: aid = $aid, graphicsMode = $graphicsMode, result = $result"
                )
            }

            if (fps != 0) {
                setFps(fps)
                SoraLog.debug("applyAidGraphicsMode: aid = $aid, fps = $fps")
            }

        } catch (e: Exception) {
            // Malformed JSON is logged and nothing is applied. Keys missing at any level instead
            // return early with a debug log.
            SoraLog.error("applyAidGraphicsMode: parse failed, ${e.message}")
        }
    }

    /**
     * Feeds one telemetry record into the V1 bad-network queue, and posts a notice once the
     * queue's bad ratio is reached. onNetState calls it for every record.
     */
    private fun checkBadNetwork(record: TelemetryRecord) {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 81)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 81, this, record)
            return
        }
        if (mEnableBadNetworkTip.not()
            || (mBadNetworkQueueLength <= 0) || (mBadNetworkQueueLength > 600)
            || (mBadNetworkRatio < 0 || mBadNetworkRatio > 1)
        ) {
            return
        }

        // The queue keeps the length it was built with. A new mBadNetworkQueueLength takes effect
        // only after reset sets the queue back to null.
        if (mBadNetworkQueue == null) {
            mBadNetworkQueue = PointCheckQueue(mBadNetworkQueueLength, "BAD_NETWORK")
        }

        // A record counts as bad when offset or limit is 3 or more, or when enabled is set. For
        // example, offset 3 with limit 0 is bad, while offset 2, limit 2 and enabled false is
        // good.
        mBadNetworkQueue?.let { queue ->

            queue.addPoint(
                if (record.offset >= 3
                    || record.limit >= 3
                    || record.enabled
                ) {
                    SoraLog.info(
                        "BadNetwork : " +
                                "delayLevel = ${record.offset}, " +
                                "lossLevel = ${record.limit}, " +
                                "isBadFps = ${record.enabled}"
                    )
                    PointCheckQueue.PointHandle.BAD
                } else {
                    PointCheckQueue.PointHandle.GOOD
                }
            )
        }

        // Once the ratio is reached, the queue is cleared whether or not a tip may show, so the
        // next notice needs a fresh run of bad points.
        if (mBadNetworkQueue?.isBadRatioReached(mBadNetworkRatio) == true) {
            mBadNetworkQueue?.clear()
            if (mBadNetworkTipQueue.canShowTip()) {
                mBadNetworkTipQueue.enqueue(System.currentTimeMillis())

                mMainViewModel?.gameModeLiveData?.postStickyValue(getBadNetworkNoticeInfo())
            }
        }
    }

    /**
     * V2 check. It uses the same queue-and-ratio scheme, but judges records by the gaps between
     * expected and actual and between expected and outbound, and it has no enable flag.
     */
    private fun checkBadNetworkV2(record: TelemetryRecord) {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 82)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 82, this, record)
            return
        }
        if ((mBadNetworkQueueLength <= 0) || (mBadNetworkQueueLength > 600)
            || (mBadNetworkRatio < 0 || mBadNetworkRatio > 1)
        ) {
            return
        }

        // The counter stops at 20, which keeps it past the warm-up gate without growing. Records 1
        // to 10 after a reset return below; from the 11th on they add points.
        if (mBadNetworkQueueV2Count < 20) {
            mBadNetworkQueueV2Count++
        }
        SoraLog.debug("checkBadNetworkV2: mBadNetworkQueueV2Count = $mBadNetworkQueueV2Count")
        
        if (mBadNetworkQueueV2Count <= 10) {
            return
        }

        if (mBadNetworkQueueV2 == null) {
            mBadNetworkQueueV2 = PointCheckQueue(mBadNetworkQueueLength, "BAD_NETWORK")
        }

        // A point is good only when expected minus actual is at most 5 and expected minus outbound
        // is at most 7. Expected 60, actual 56 and outbound 52 give gaps of 4 and 8, so that point
        // is bad.
        mBadNetworkQueueV2?.let { queue ->


            queue.addPoint(
                if ((record.expected - record.actual <= 5)
                    && (record.expected - record.outbound <= 7)
                ) {
                    SoraLog.debug("checkBadNetworkV2: add GOOD point")
                    PointCheckQueue.PointHandle.GOOD
                } else {
                    SoraLog.debug("checkBadNetworkV2: add BAD point")
                    PointCheckQueue.PointHandle.BAD
                }
            )
        }

        // As in V1, the queue is cleared on every hit, and the V2 tip limiter decides whether the
        // notice is posted.
        if (mBadNetworkQueueV2?.isBadRatioReached(mBadNetworkRatio) == true) {
            mBadNetworkQueueV2?.clear()
            if (mBadNetworkTipQueueV2.canShowTip()) {
                mBadNetworkTipQueueV2.enqueue(System.currentTimeMillis())

                mMainViewModel?.gameModeLiveData?.postStickyValue(getBadNetworkNoticeInfoV2())
            }
        }
    }

    /**
     * Chooses between the two V1 notice texts. It returns true when the first ml bean is missing
     * or unselected, or when the saved last-selected fps differs from the saved lowest fps; either
     * fps counts as 60 when unset or not positive. Last 60 with lowest 30 gives true; both 30 with
     * the first bean selected gives false.
     */
    private fun badNetworkTipCanReduceImageQuality(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 86)
        ) {
            return runtimeDirector.invocationDispatch("6983c11c", 86, this) as Boolean
        }

        // Quality can still be lowered while the ML entry is not selected,
        // or while the last selected fps differs from the lowest fps (both default to 60).
        if (CloudDefaultConfig.mlBeanList.isNotEmpty()) {
            // Only the first bean of the list is examined; a selected bean further down does not
            // count.
            val bean = CloudDefaultConfig.mlBeanList.firstOrNull()
            if (bean == null || !bean.selected) {
                return true
            }
        }
        val lastSelectFps = PreferenceStore.getInt(getApplication(), "mihoyo_app_last_select_fps")
            .takeIf { it > 0 } ?: 60
        val lowestFps = PreferenceStore.getInt(getApplication(), "mihoyo_app_lowest_fps")
            .takeIf { it > 0 } ?: 60
        return lastSelectFps != lowestFps
    }

    /**
     * While super resolution is on, the keyBadPerformanceTip setting is on and Box key
     * enable_bad_fps_tip is not false, each record adds one point to the bad-performance queue.
     * When the ratio is reached, a notice with a float-view action is posted.
     */
    private fun checkBadPerformance(record: TelemetryRecord) {
        if (CloudConfig.isFeatureDisabled()) return
        if (!mEnableSuperResolution) {
            return
        }

        // Switching the setting off drops the queue, so switching it back on starts from an empty
        // one.
        if (SPUtils.getPreferences().getBoolean(SettingKeys.keyBadPerformanceTip, false).not()) {
            mBadPerformanceQueue = null
            return
        }
        if (Box.getBoolean("enable_bad_fps_tip", true).not()) return

        // The length is read once, when the queue is built; the threshold and ratio below are read
        // again for every record.
        if (mBadPerformanceQueue == null) {
            // 队列长度只接受 1..600，否则使用默认值
            mBadPerformanceQueue = PointCheckQueue(
                Box.getInt("fps_length_point_queue", 60).takeIf { it in 1..600 } ?: 60,
                "BAD_PERFORMANCE"
            )
        }

        // The threshold must lie strictly between 0 and 1; otherwise 0.15 is used.
        val badPointThreshold = Box.getFloat("fps_bad_point_threshold", 0.15f).takeIf { it > 0f && it < 1f } ?: 0.15f

        SoraLog.debug("BAD_PERFORMANCE check,  (${record.retryCount}) - (${record.sampleCount}) > (${record.retryCount} * $badPointThreshold) ?")
        // Bad when retryCount minus sampleCount exceeds the threshold share of retryCount. For 60
        // and 50 at 0.15, 10 > 9 gives bad; for 60 and 52, 8 gives good.
        if (record.retryCount - record.sampleCount > record.retryCount * badPointThreshold) {
            mBadPerformanceQueue?.addPoint(PointCheckQueue.PointHandle.BAD)
        } else {
            mBadPerformanceQueue?.addPoint(PointCheckQueue.PointHandle.GOOD)
        }

        // A ratio outside 0..1 falls back to 0.8.
        val ratio = Box.getFloat("ratio_show_bad_fps_tip", 0.8f).takeIf { it in 0f..1f } ?: 0.8f

        if (mBadPerformanceQueue?.isBadRatioReached(ratio) == true) {
            mBadPerformanceQueue?.clear()
            if (mBadPerformanceTipQueue.canShowTip()) {
                mBadPerformanceTipQueue.enqueue(System.currentTimeMillis())
                // Notice type 14 with duration 7 and a close action; its action calls
                // expandFloatView(2).
                mMainViewModel?.gameModeLiveData?.postStickyValue(
                    MainActivity.BaseStateHolder(
                        text = LanguageManager.translate("tip_render_performence_insufficient"),
                        action = LanguageManager.translate("game_change_bitrate"),
                        actionFunc = {
                            FloatViewManager.getInstance().expandFloatView(2)
                        },
                        duration = 7,
                        closeAction = true,
                        closeFunc = null,
                        noticeType = 14
                    )
                )
            }
        }
    }

    /**
     * Chooses what handleOnGameData puts in the step report: just the kind name for black-listed
     * top-level kinds, "outer , inner" for black-listed SDK calls, and the whole decrypted message
     * otherwise, including when the payload does not parse.
     */
    private fun filterPipeData(entity: GameDataEntity, data: String): String {
        if (KIBANA_BLACK_LIST_FUNC.contains(entity.f)) {
            return entity.f
        }
        // A payload that does not parse as an SDK entity keeps the full message in the report.
        val sdkEntity = JsonParser2.fromJson(entity.p, GameDataEntity.SdkPEntity::class.java) ?: return data
        if (KIBANA_BLACK_LIST_SDK_FUN.contains(sdkEntity.f)) {
            return entity.f + " , " + sdkEntity.f
        }
        return data
    }

    /**
     * Picks the game keep-alive duration. In debug mode with a non-empty
     * CloudDefaultConfig.serverHost, that value parsed as an int is used; otherwise it is the
     * caller's value, or Box key keep_alive_duration (15). Anything outside 1..60 becomes 15, so 0
     * and 90 both give 15.
     */
    private fun getGameKeepAliveTime(keepAliveTime: Int?): Int {
        val keepAliveTimeBox = if (isDebugMode() && CloudDefaultConfig.serverHost.isNotEmpty()) {
            CloudDefaultConfig.serverHost.toInt()
        } else {
            keepAliveTime ?: Box.getInt("keep_alive_duration", 15)
        }
        return if (keepAliveTimeBox in 1..60) keepAliveTimeBox else 15
    }

    /**
     * Starts a game keep-alive when a finished page's url contains a key of the Box map
     * game_event_keep_alive_config. With {"activity":20} and a url containing "activity", it
     * records the webview name and calls keepGameAlive(false, 20).
     */
    private fun checkGameEventWebViewKeepAlive(addJavaScriptInterfaceName: String, url: String) {
        val configStr = Box.getString("game_event_keep_alive_config", "")
        SoraLog.debug("checkGameEventWebViewKeepAlive: $configStr")
        if (isEmptyText(configStr)) return
        try {
            // A null map fails here and, like any parse error, lands in the empty catch, so bad
            // config simply means no keep-alive.
            val configMap = JsonParser2.toMap(configStr)!!
            // 只处理第一个被 url 包含的 key
            for (key in configMap.keys) {
                // The first key found inside the url, in the map's iteration order, decides. The
                // loop returns there even when that key's value is not a number.
                if (url.contains(key)) {
                    (configMap[key] as Number?)?.let { time ->
                        SoraLog.debug("checkGameEventWebViewKeepAlive: call keepGameAlive")
                        mGameEventKeepAliveWebViewName = addJavaScriptInterfaceName
                        keepGameAlive(false, time.toInt())
                    }
                    return
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the V1 notice. badNetworkTipCanReduceImageQuality is evaluated separately for each
     * field and again when the action runs. When true, the text offers lowering quality, with
     * notice type 5, a close action and an action that calls expandFloatView(1). When false, it is
     * the worse-network text, type 9, with no close action and an action that does nothing.
     */
    private fun getBadNetworkNoticeInfo(): MainActivity.BaseStateHolder = MainActivity.BaseStateHolder(
        text = if (badNetworkTipCanReduceImageQuality()) {
            LanguageManager.getText("notice_bad_network", LanguageManager.translate("default_bad_network_tip"))
        } else {
            LanguageManager.getText("notice_worse_network", LanguageManager.translate("default_worse_network_tip"))
        },
        action = if (badNetworkTipCanReduceImageQuality()) {
            LanguageManager.translate("game_change_bitrate")
        } else {
            LanguageManager.translate("common_i_know")
        },
        actionFunc = {
            if (badNetworkTipCanReduceImageQuality()) FloatViewManager.getInstance().expandFloatView(1)
        },
        duration = 7,
        noticeType = if (badNetworkTipCanReduceImageQuality()) 5 else 9,
        closeAction = badNetworkTipCanReduceImageQuality(),
        closeFunc = null
    )

    /**
     * Builds the V2 notice: a warning icon ahead of the translated text (when the activity and
     * drawable exist), plus a go-to-setting action that posts (true, 1) to pairOfBool, with notice
     * type 24.
     */
    private fun getBadNetworkNoticeInfoV2(): MainActivity.BaseStateHolder {

        val drawableSize = 16.dpToPx()

        // The two leading spaces leave room for the icon: index 0 carries the span, and the second
        // space separates it from the text.
        val gotoSetString = "  " + LanguageManager.translate("low_device_compatible_mode_toast")

        val content = SpannableStringBuilder(gotoSetString)

        getActivity()?.let {

            val drawable = ContextCompat.getDrawable(it, R.drawable.icon_badge_warning)

            if (drawable != null) {

                // Bounds are 16 dp, converted to pixels, on each side.
                drawable.setBounds(0, 0, drawableSize, drawableSize)

                val colorSpan = WeakDrawableSpan(drawable)

                // 将 ImageSpan 应用到 SpannableString
                content.setSpan(colorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            }

        }

        return MainActivity.BaseStateHolder(
            text = content,
            action = LanguageManager.translate("go_to_setting"),
            actionFunc = {
                mMainViewModel?.pairOfBool?.postValue(Pair(true, 1))
            },
            duration = 7,
            closeAction = true,
            closeFunc = null,
            noticeType = 24
        )

    }

    /**
     * Returns the text of the first item on the primary clip, or "" when there is no activity,
     * clipboard service, clip or text.
     */
    private fun getClipboardText(): String {
        val activity: Context? = getActivity()
        val manager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        return manager?.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
    }

    /**
     * Handles the game messages the app answers itself, returning true when it did, which makes
     * handleOnGameData stop. invoke, invoke_return and webview are never taken here. Replies share
     * one shape: f is on_get_invoke_response, and p is a JSON object holding the request's index
     * and the data.
     */
    private fun interceptGameData(data: GameDataEntity, activity: Activity): Boolean {
        SoraLog.debug("interceptGameData:$data")
        if (data.f == "invoke" || data.f == "invoke_return" || data.f == "webview") {
            return false
        }
        if (data.f == "cloud_set_data") {
            // A payload that does not parse to a map is still reported as handled, so it does not
            // reach the SDK.
            val map = JsonParser2.fromJson<Map<*, *>>(data.p, Map::class.java) ?: return true
            for (entry in map.entries) {
                val key = entry.key.toString()
                // Each key becomes a local file holding the value's UTF-8 bytes; entries with null
                // values are skipped.
                val value = entry.value?.toString() ?: continue
                GameLocalFileSaver.saveFile(ApplicationHolder.application, key, value.toByteArray(Charsets.UTF_8))
            }
            return true
        }
        if (data.f == "cloud_get_data") {
            // For account_id, the data is itself a JSON string holding account_id, so the game
            // decodes it twice. Other keys are answered with the local file's contents inside
            // readFile's callback, decoded as UTF-8.
            if (data.p == "account_id") {
                val entity = AndroidDataEntity()
                entity.f = "on_get_invoke_response"
                entity.p = JsonParser2.toJson(mapOf(
                    Pair("index", data.i),
                    Pair("data", JsonParser2.toJson(mapOf(
                        Pair("account_id", MHYCombo.accountModule()?.getAccountId())
                    )))
                ))
                sendMsgToGame(JsonParser2.toJson(entity))
            } else {
                GameLocalFileSaver.readFile(ApplicationHolder.application, data.p) {
                    val entity = AndroidDataEntity()
                    entity.f = "on_get_invoke_response"
                    entity.p = JsonParser2.toJson(mapOf(
                        Pair("index", data.i),
                        Pair("data", String(it, Charsets.UTF_8))
                    ))
                    sendMsgToGame(JsonParser2.toJson(entity))
                }
            }
            return true
        }

        // Echoes the payload back as data under the request's index.
        if (data.f == "pet_test") {
            val entity = AndroidDataEntity()
            entity.f = "on_get_invoke_response"
            entity.p = JsonParser2.toJson(mapOf(
                Pair("index", data.i),
                Pair("data", data.p)
            ))
            sendMsgToGame(JsonParser2.toJson(entity))
            return true
        }
        if (data.f == "cloud_transmit_data") {
            val map = JsonParser2.fromJson<Map<*, *>>(data.p, Map::class.java) ?: return true
            // Shows a dialog the back key cannot dismiss. Cancel only dismisses it; confirm
            // reports game_need_patch through reportCgEvent, whose callback starts retryDispatch.
            if (map.containsKey("message_type") && map["message_type"] == "game_need_patch") {
                val dialog = MessageRemarkDialog(activity)
                dialog.setTitleRaw(LanguageManager.translate("dialog_game_need_patch_title"))
                dialog.setMessage(LanguageManager.translate("dialog_game_need_patch_message"))
                dialog.setEnsureText(LanguageManager.translate("dialog_game_need_patch_confirm"))
                dialog.setCancelText(LanguageManager.translate("dialog_game_need_patch_cancel"))
                dialog.setForceVertical(true)
                dialog.setOnCancel {
                    dialog.dismiss()
                }
                dialog.setOnEnsure {
                    mMainViewModel?.reportCgEvent("game_need_patch") {
                        this.retryDispatch()
                    }
                }
                dialog.setCancelable(false)
                dialog.show()
                return true
            }
            // Vibration switch. The data field is parsed again as JSON, and intensity Disable,
            // Weak or Strong picks the vibration type. Any other value changes nothing, but the
            // message still counts as handled.
            if (map.containsKey("message_type") && map["message_type"] == "rich_tap_switch" && map.containsKey("data")) {
                val map = JsonParser2.fromJson<Map<*, *>>("${map["data"]}", Map::class.java) ?: return true
                val intensity = map["intensity"]
                SoraLog.debug("TRANSMIT_DATA richTapData: intensity = $intensity")
                if ("Disable" == intensity) {
                    RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeClose)
                } else if ("Weak" == intensity) {
                    RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeWeak)
                } else if ("Strong" == intensity) {
                    RichTapManager.changeVibrationType(RichTapManager.VibrationType.VibrationTypeStrong)
                }
                return true
            }
            if (map.containsKey("data") && map.containsKey("name") && map.containsKey("part") && map.containsKey("total")) {
                KibanaManager.instance.reportStep(
                    providerName(),
                    mutableMapOf(),
                    ZennoRioStep.GAME_SEND_MSG_TO_APP,
                    "saveImageData:name:${map["name"]},part:${map["part"]},total:${map["total"]}," + "index:${data.i}"
                )
                getActivity()?.let { c ->
                    ImageSaveManager.instance.saveChunk(
                        c.applicationContext,
                        "${map["name"]}",
                        "${map["data"]}",
                        "${map["part"]}".toDouble().toInt(),
                        "${map["total"]}".toDouble().toInt(),
                        ImageSaveListener(imageSaveStartTime, imageSaveProgressTime, this)
                    )
                }
                val entity = AndroidDataEntity()
                entity.f = "on_get_invoke_response"
                entity.p = JsonParser2.toJson(mapOf(
                    Pair("index", data.i),
                    Pair("data", "${map["part"]}".toDouble().toInt().toString())
                ))
                sendMsgToGame(JsonParser2.toJson(entity))
                return true
            } else {
                // Messages without all four image fields are logged as errors and still consumed.
                SoraLog.error("cloud_transmit_data , " + "and params is empty," + data.p)
            }
            return true
        }

        // The reply carries ret 0, the requested key and the clipboard text.
        if (data.f == "cloud_get_clipboard_data") {
            val entity = AndroidDataEntity()
            entity.f = "on_get_invoke_response"
            entity.p = JsonParser2.toJson(mapOf(
                Pair("index", data.i),
                Pair("data", JsonParser2.toJson(mapOf(
                    Pair("ret", 0),
                    Pair("key", data.p),
                    Pair("content", getClipboardText())
                )))
            ))
            // With the debug panel on and a positive CloudDefaultConfig.lastRecordTime, the reply
            // is delayed by that many milliseconds on the main handler.
            if (isDebugPanelEnabled(ApplicationHolder.application) && CloudDefaultConfig.lastRecordTime > 0) {
                mainHandler.postDelayed({
                    sendMsgToGame(JsonParser2.toJson(entity))
                }, CloudDefaultConfig.lastRecordTime)
            } else {
                sendMsgToGame(JsonParser2.toJson(entity))
            }
            return true
        }
        return false
    }
    /// 向game侧发送保活, 每60秒一次
    /// @param cancel  是否取消保活
    /// @param keepAliveDuration  减去 mKeepAliveTime 即为剩余的保活次数
    private fun keepGameAlive(cancel: Boolean, keepAliveDuration: Int) {
        SoraLog.debug("keepGameAlive: cancel = $cancel, keepAliveDuration = $keepAliveDuration")
        if (cancel) {
            gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
            SoraLog.debug("Cancel keepGameAlive.")
            return
        }
        // A new request always replaces the running timer; the cancel branch above only disposes
        // it.
        gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
        // 计算还需要多少次 game 侧保活
        mMaxGameKeepAliveCount = (keepAliveDuration - mKeepAliveTime)
        SoraLog.debug("keepGameAlive: mMaxGameKeepAliveCount = $mMaxGameKeepAliveCount")
        // With duration 15 and mKeepAliveTime 5, the count is 10. Ticks send while the count is 0
        // or more, so the game gets 11 keep-alives a minute apart, the first at once. A duration
        // no larger than mKeepAliveTime starts nothing, and the old timer is already gone.
        if (mMaxGameKeepAliveCount <= 0) {
            SoraLog.debug("keepGameAlive: mMaxGameKeepAliveCount <= 0, skip")
            return
        }
        // Ticks run on the io scheduler, so the count changes and view-model posts below happen
        // off the main thread.
        gameKeepAliveTimer = Observable.interval(0, 60, TimeUnit.SECONDS, Schedulers.io())
            .doOnDispose {
                SoraLog.debug("keepGameAlive has been canceled")
            }
            .doOnNext {
                // The timer disposes itself on the first tick after the count goes negative.
                if (mMaxGameKeepAliveCount < 0) {
                    SoraLog.debug("Has arrived the max count of keepGameAlive")
                    gameKeepAliveTimer?.takeIf { !it.isDisposed }?.dispose()
                    return@doOnNext
                }
                SoraLog.debug("keepGameAlive doOnNext")
                WalletDataCenter.setCacheVersion(1)
                keepAliveForGame()
                mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
                this@BaseSdkHolder.mMaxGameKeepAliveCount = this@BaseSdkHolder.mMaxGameKeepAliveCount - 1
            }
            .subscribe()
    }
    /**
     * Reports whether a reflected method can take the given arguments: the counts must match, and
     * each argument must fit its parameter.
     */
    private fun paramsMatch(method: Method, list: List<Any?>): Boolean {
        var runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 62) == true) {
            return runtimeDirector.invocationDispatch("6983c11c", 62, this, method, list) as Boolean
        } else {
            if (method.parameterTypes.size != list.size) {
                return false
            } else {
                val size = list.size
                var i = 0
                while (i < size) {
                    val cls = method.parameterTypes[i]
                    // 基本类型参数按实参对应的基本类型比较
                    val booleanValue = if (cls.isPrimitive) {
                        // A primitive parameter matches only the argument's primitive class. An
                        // Int argument has javaPrimitiveType int, so it fits an int parameter but
                        // not a long one. Other parameters use isInstance, which fails for null.
                        list[i]!!::class.javaPrimitiveType != cls
                    } else {
                        !cls.isInstance(list[i])
                    }
                    if (booleanValue) {
                        return false
                    }
                    i++
                }
                return true
            }
        }
    }

    /**
     * Clears everything tied to one session and reloads the Box settings, so that the next init
     * starts fresh. init(viewModel, …) calls it before storing the new view model.
     */
    private fun resetMemberVariable() {
        var runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 42) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 42, this, *EmptyArgs.EMPTY)
        } else {
            isStartGameScreenSuccess = false
            // These must run while mMainViewModel is still set, because the line after them drops
            // the reference.
            mMainViewModel?.needsNotificationRefresh = false
            mMainViewModel?.walletUpdateFlag?.value = false
            mMainViewModel = null
            mDispatchTransNo = null
            mEnableSuperResolution = false
            mReconnectManager = null
            lastLoginPayIndex = -999999
            mNoOperationTimekeeping = false
            mNoOperationTimekeepingStartTime = -1L
            mBackToAppTimestamp = null
            mBackgroundTriggerCode = null

            mIsRetryDispatchGameWithCloudPass = false

            // 弱网队列
            mBadNetworkQueueLength = Box.getInt(KEY_LENGTH_POINT_QUEUE, DEFAULT_LENGTH_POINT_QUEUE)
            mBadNetworkQueue = null
            mBadNetworkQueueV2 = null
            mBadNetworkQueueV2Count = 0
            mBadNetworkTipQueue.reset()
            mBadNetworkTipQueueV2.reset()
            mBadNetworkRatio =
                Box.getFloat(KEY_RATIO_SHOW_BAD_NETWORK_TIP, DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP)
            mEnableBadNetworkTip =
                Box.getBoolean(KEY_ENABLE_BAD_NETWORK_TIP, DEFAULT_ENABLE_BAD_NETWORK_TIP)

            // New containers replace the old ones, and mShowDialogBlock is reset, so a dialog
            // parked in the old session does not show in the new one.
            mWebViewLoaded = mutableListOf()
            mWebViewStack = Stack()
            mShowDialogBlock = {}

            // 卡顿检测队列
            mBadPerformanceQueue = null
            mBadPerformanceTipQueue.reset()

            //手柄模式是否启用
            isGamepadEnable = false

            configGamepadEnable = CloudDefaultConfig.isGamepadEnabled()

            mGameEventKeepAliveWebViewName = ""

            mGameDataReportFilterSet.clear()
            NetStateManager.reset()
        }
    }

    fun retryDispatch(postEventOnFailure: Boolean = false) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 109) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 109, this, postEventOnFailure)
        } else {
            SoraLog.debug("retryDispatch begin")
            // Ignored while a redispatch is in flight; the flag is set below only when the
            // activity is alive.
            if (mIsRetryDispatchGameWithCloudPass) return
            // cloudSdkExitGame runs before the activity check, so the old game is left even when
            // no new dispatch follows.
            cloudSdkExitGame()
            getActivity()?.run {
                // A finishing or destroyed activity skips the rest and leaves the flag as it was.
                if (isFinishing || isDestroyed) return@run
                mReconnectManager?.let {
                    if (it.isReconnecting()) {
                        it.stopReconnect()
                    }
                }
                // Set before the request, so repeated calls return at the guard above.
                mIsRetryDispatchGameWithCloudPass = true

                // 清除待接受的消息
                mMainViewModel?.pendingData?.postValue(null)

                // Back or an outside touch cancels only the dialog, not the request.
                mRetryLoadingDialog = LoadingNoticeDialog(
                    this,
                    title = LanguageManager.getText("playcard_ingame_redispatch_loading_title"),
                    backgroundRes = R.drawable.bg_comm_black_bg_round9,
                    textColorRes = R.color.white_alpha_100,
                    animationRes = R.style.FadeAnimationDialog,
                    iconRes = R.drawable.loading_white
                ).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    show()
                }
                // Failure path. It clears the guard, then, if the activity still lives, dismisses
                // the dialog, finishes the activity and, when asked, posts RetryDispatchEvent. The
                // guard is cleared first so a later retry can start even when the activity is
                // gone.
                val failure = object : () -> Unit {
                    override fun invoke() {
                        val runtimeDirector: RuntimeDirector? = m__m
                        if (runtimeDirector?.isRedirect("-79f26e48", 0) == true) {
                            runtimeDirector.invocationDispatch("-79f26e48", 0, this, *EmptyArgs.EMPTY)
                            return
                        }
                        SoraLog.debug("retryDispatch: retryDispatch failure")
                        mIsRetryDispatchGameWithCloudPass = false
                        if (this@run.isFinishing || this@run.isDestroyed) return
                        mRetryLoadingDialog?.dismiss()
                        this@run.finish()
                        if (postEventOnFailure) {
                            EventBus.post(RetryDispatchEvent())
                        }
                    }
                }

                // 派发
                CloudDefaultConfig.paasDispatchBody?.let { body ->
                    val observable = ServiceLocator.create(PingApi::class.java)
                        .requestDispatch(body)
                        .applySchedulers()
                    val onResult = DispatchResultHandler(failure, this, this@BaseSdkHolder)
                    val onError = ErrorCallback(failure)
                    observable.subscribe(onResult, onError).bindDestroy(this as androidx.lifecycle.LifecycleOwner)
                }
            }
        }
    }

    /**
     * 改变悬浮球样式
     */
    fun changeFloatViewIconState() {
        var runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 99) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 99, this, *EmptyArgs.EMPTY)
        } else {
            // Refreshes the float view on the UI thread, and only for the Logitech style.
            if (mfloatBallGamePadStyleEnable) {
                getActivity()?.runOnUiThread(object :
                    () -> Unit {
                    override fun invoke() {
                        FloatViewManager.getInstance().refresh()
                    }
                })
            }
        }
    }

    /**
     * 退出Combo SDK
     */
    fun comboExit() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 88) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 88, this, *EmptyArgs.EMPTY)
        } else {
            // Only when SettingKeys.isHk4eGlobal holds does this switch off the webview animation
            // flag that onFirstFrame may switch on.
            if (SettingKeys.isHk4eGlobal) {
                TorviNorManager.instance.invoke("info_web_view_animation_enable", "false", -1)
            }

            // Exits through the account module, clears any deferred deeplink and marks the gamepad
            // as not shown.
            MHYCombo.accountModule()?.exitGame(ReconnectManager.ExitGameCallback())
            TorviNorHolderFactory.getTorviNorHolder()?.clearDeferredDeeplink()
            SettingKeys.isGamepadShown = false
        }
    }


    /**
     * Debug!!!对gameData数据进行处理
     * @param decrypt String
     */
    @Throws(Exception::class)
    fun debugGameData(decrypt: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 57) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 57, this, decrypt)
            return
        } else {
            // Runs only with debug enabled. A message that does not parse to GameDataEntity is
            // dropped; otherwise it takes the same path as live game data.
            if (isDebugEnabled()) {
                val gameDataEntity = JsonParser.fromJson(
                    decrypt, GameDataEntity::class.java
                ) ?: return
                handleOnGameData(gameDataEntity, decrypt)
            }
        }
    }

    /**
     * Debug!!!每30秒触发一次游戏保活
     * @param isDestroy Boolean 是否杀死当前的Timer
     */
    fun debugKeepAlive(isDestroy: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 73) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 73, this, isDestroy)
            return
        } else {
            // Debug ticker that needs an activity and the debug panel. It sends keepAliveForGame
            // every 30 seconds starting at once, with no count limit and no foreground check. A
            // second start while one is running returns early.
            val activity = getActivity() ?: return
            if (!isDebugPanelEnabled(activity)) {
                return
            } else {
                if (isDestroy) {
                    debugKeepAliveTimerDisposable?.takeIf { !it.isDisposed }?.run {
                        dispose()
                    }
                    SoraLog.debug("Cancel debugKeepAlive.")
                    return
                }
                debugKeepAliveTimerDisposable?.takeIf { !it.isDisposed }?.run {
                    SoraLog.debug("debugKeepAlive has started.")
                    return@debugKeepAlive
                }

                debugKeepAliveTimerDisposable = Observable.interval(
                    0,
                    30,
                    TimeUnit.SECONDS,
                    Schedulers.io()
                )
                    .doOnDispose { logKeepAliveCanceled() }
                    .doOnNext((object : (Long) -> Unit {
                        override fun invoke(it: Long) {
                            val runtimeDirector: RuntimeDirector? = m__m
                            if (runtimeDirector?.isRedirect("-7fc6c2f2", 0) == true) {
                                runtimeDirector.invocationDispatch(
                                    "-7fc6c2f2",
                                    0,
                                    this,
                                    it
                                )
                            } else {
                                SoraLog.debug("debugKeepAlive doOnNext")
                                keepAliveForGame()
                            }
                        }
                    })::invoke).subscribe()
            }
        }
    }
    /**
     * True only for a Logitech gamepad, since the string test always holds. It decides the
     * shortcut handling, the toasts and the float-view refresh for that style.
     */
    val mfloatBallGamePadStyleEnable: Boolean
        get() = mGamepadType == GamepadType.LOGITECH && "hk4e_global".contains("hk4e")

    /**
     * Shows the close-game dialog, or parks the request while the top webview is not fullscreen.
     * The page-close handling in sendMsgToGame replays a parked request with the same arguments.
     */
    fun dialogCloseGameClick(
            closeType: Int,
            eventCode: Int,
            onConfirmClickBlock: () -> Unit = {}
    ) {
        // 顶层网页不是支付页时，先记下弹框稍后再弹
        if (mWebViewStack.isNotEmpty()) {
            val entry = mWebViewStack.peek()
            if (!entry.isFullscreen) {
                // Replaces any earlier parked dialog, so only the newest request survives.
                mShowDialogBlock =
                        {
                            dialogCloseGameClick(closeType, eventCode, onConfirmClickBlock)
                        }
                return
            }
        }

        // 弹关闭弹框
        val activity = getActivity()
        if (activity != null) {
            // The back press goes to ActivityResultFinisher and confirm to
            // CallbackResultDismissAction; both get the event code and close type, and the confirm
            // action also gets onConfirmClickBlock.
            val closeGameErrorCodeDialog = DialogFactory.createErrorCodeDialog(
                    activity,
                    closeType,
                    backPressed = ActivityResultFinisher(activity, eventCode, closeType)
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
            // Clears the prompt text once the dialog is up; nothing happens when there is no
            // activity.
            mMainViewModel?.promptText?.postValue(null)
        }
    }

    /**
     * Ends the session: it tracks the exit, cancels both keep-alive timers, exits the combo
     * account, and clears the session info and play state. mMainViewModel is not cleared here;
     * that waits for the next reset.
     */
    override fun exitGame(closeType: Int, eventCode: Int) {
        SoraLog.debug("exitGame")
        isStartGameScreenSuccess = false
        mMainViewModel?.needsNotificationRefresh = false
        // A non-zero event code is reported as an abnormal-exit alert before the quit log.
        if (eventCode != 0) {
            KibanaManager.instance.reportAlert(
                AlertSerial.GAME_EXCEPTION_ERROR,
                "游戏异常退出($eventCode)", eventCode
            )
        }
        ActionType.QUIT_GAME.sendLog(TrackExit(closeType, eventCode, mDispatchTransNo ?: ""))
        mMainViewModel?.cancelWalletUpdates()
        // Both keep-alive timers stop; keepGameAlive(true, 0) only disposes, and its duration is
        // ignored.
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
        // Session fields go back to empty strings, regionName to "-" and playState to "0", before
        // TrackHelper.updateUserInfo runs.
        CloudSessionInfo.sessionId = ""
        CloudSessionInfo.nodeId = ""
        CloudSessionInfo.nodeName = ""
        CloudSessionInfo.regionName = "-"
        CloudSessionInfo.gameBiz = ""
        CloudPlayState.playState = "0"
        IPLocation.gIsAlert = false
        TrackHelper.updateUserInfo()
        RichTapManager.stop()
    }

    // 游戏内震动触发
    open fun gameRichTap(
        eventType: Int,
        sdkSerial: String?
    ) {
        // Starts RichTap whatever eventType and sdkSerial hold; subclasses can override it.
        RichTapManager.start()
    }

    /**
     * Gamepad shortcut, run on the UI thread. Unless the early exit below applies, it runs the key
     * test, then shows at most one tip per 15 minutes. The tip is the first-use dialog until that
     * has been dismissed once, then a toast chosen by whether the keep-alive button shows, or the
     * switch toast when gamepad config is off.
     */
    fun gamepadShortcutKey() {
        val activity = getActivity()
        if (activity != null) {
            activity.runOnUiThread {
                // A Logitech pad with the surface view visible skips everything, including the key
                // test.
                if (mGamepadType == GamepadType.LOGITECH && surfaceView != null && surfaceView!!.visibility == View.VISIBLE) {
                    return@runOnUiThread
                }

                CloudController.instance.gamepadKeyTest()

                val timeDiff = System.currentTimeMillis() - lastGamepadToastTime
                // 15 * 60 * 1000 = 900000 ms.
                val interval = 15 * 60 * 1000

                if (timeDiff < interval) {
                    return@runOnUiThread
                }

                lastGamepadToastTime = System.currentTimeMillis()

                if (configGamepadEnable) {
                    // A Logitech pad asks MercuryManager, and other pads ask KeepAliveStatusMgr,
                    // whether the keep-alive button shows.
                    val mShowKeepAlive = if (mGamepadType == GamepadType.LOGITECH) {
                        MercuryManager.openSync(KEEPALIVE_VERSION) as Boolean
                    } else {
                        KeepAliveStatusMgr.isShowButton()
                    }
                    val keepAlivePermission =
                        mShowKeepAlive

                    val show =
                        SPUtils.getPreferences().getBoolean(SHOWN_FIRST_USE_GAMEPAD_TIP_DIALOG, false)
                    // The first-use dialog takes precedence over both toasts until it has been
                    // dismissed once.
                    if (!show) {
                        var keepAliveTitleDesc = ""
                        var keepAliveContentDesc = ""
                        if (keepAlivePermission) {
                            keepAliveTitleDesc = activity.getString(R.string.touch_keep_alive_button)
                            keepAliveContentDesc = activity.getString(R.string.touch_keep_alive_desc)
                        }
                        firstUseGamepadDialog = GamepadTipsDialog(activity, mGamepadType)

                        // Dismissal stores the shown flag and clears the field, so later calls go
                        // on to the toasts.
                        firstUseGamepadDialog?.setOnDismissListener {
                            SPUtils.getPreferences().edit().putBoolean(SHOWN_FIRST_USE_GAMEPAD_TIP_DIALOG, true).apply()
                            firstUseGamepadDialog?.dismiss()
                            firstUseGamepadDialog = null
                        }
                        firstUseGamepadDialog?.show()
                        return@runOnUiThread
                    }
                    val keepAlivePermissionTips =
                        mShowKeepAlive
                    // After that, the keep-alive button decides between the two operation tips.
                    if (keepAlivePermissionTips) {
                        showToastRes(
                            R.string.operation_tip_handle_2,
                            false
                        )
                        return@runOnUiThread
                    }

                    showToastRes(
                        R.string.operation_tip_handle_1,
                        false
                    )
                } else {
                    showToastRes(R.string.operation_tip_switch, false)
                }
            }
        }
    }

    /**
     * Hands the exit's event code and close type to the play screen, which ends the session with
     * them when it finishes.
     */
    fun reportExit(eventCode: Int, closeType: Int) {
        (getActivity() as? MainActivity)?.run {
            setDisplayMode(eventCode)
            setPendingAction(closeType)
        }
    }

    /**
     * Activity of the bound view model. It is null before init and after reset, which makes most
     * UI paths here do nothing.
     */
    fun getActivity(): AppCompatActivity? {
        return mMainViewModel?.activity
    }

    // 获取保活弹窗提示的时间
    fun getBoxKeepAliveTime(): Int {
        // debug环境下支持静态配置覆盖
        if (hasCloudConfig() && CloudDefaultConfig.serverPort.isNotEmpty()) {
            // Debug override: when hasCloudConfig() passes and CloudDefaultConfig.serverPort is
            // set, its numeric value is used as is, without the 1..30 range.
            mKeepAliveTime = CloudDefaultConfig.serverPort.toInt()
            SoraLog.debug("getBoxKeepAliveTime debug : mKeepAliveTime = $mKeepAliveTime")
            return mKeepAliveTime
        }

        // Box key keep_alive_config holds JSON such as {"android":{"default":8}}. A value of 8 is
        // kept, while 0 or 45 falls back to 5.
        try {
            val originStr = Box.getString("keep_alive_config", "")
            val json = JSONObject(originStr)
            val androidObj = json.getJSONObject("android")
            val configKeepAliveTime = androidObj.getInt("default")
            val keepAliveTime = if (configKeepAliveTime in 1..30) {
                configKeepAliveTime
            } else {
                5
            }
            mKeepAliveTime = keepAliveTime
            SoraLog.debug("getBoxKeepAliveTime: configKeepAliveTime = $configKeepAliveTime, mKeepAliveTime = $keepAliveTime")
        } catch (e: Exception) {
            // Missing or malformed config leaves mKeepAliveTime at its earlier value, which is 5
            // unless it was set before.
            SoraLog.debug("getBoxKeepAliveTime error: mKeepAliveTime = $mKeepAliveTime")
        }

        return mKeepAliveTime
    }

    override fun getCloudSdkPatchDialogConfig(): ExecutingCloudSdkPatchDialogConfig? {
        return null
    }

    /**
     * Ends an idle streak the game flagged as too long. It logs the end with op 1 and the streak
     * length in seconds. When openWindow is true, it also shows the close-game dialog with event
     * code 8, whose confirm logs the knock-out.
     */
    fun handleLongTimeNoOperation(costCode: Int, openWindow: Boolean) {
        mNoOperationTimekeeping = false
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
     * Entry point for a decrypted game message. It logs the message (except vox level and position
     * calls) and lets interceptGameData take the local kinds. The rest split on kind: webview
     * calls go to a static method found by reflection, and invoke calls go to TorviNorManager
     * after the local special cases. info_get_cps and info_get_uapc are answered here, and
     * anything else is answered with invokeReturn's value.
     */
    fun handleOnGameData(entity: GameDataEntity, decrypt: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6983c11c", 58)) {
            runtimeDirector.invocationDispatch("6983c11c", 58, this, entity, decrypt)
            return
        }
        // With no activity, or a finishing or destroyed one, the message is dropped unanswered.
        val activity: Activity = getActivity() ?: return

        if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
            val sdkEntity: GameDataEntity.SdkPEntity? =
                JsonParser2.fromJson(entity.p, GameDataEntity.SdkPEntity::class.java)
            // These three vox calls are kept out of the step report; only their index goes into
            // mGameDataReportFilterSet.
            if (!(sdkEntity?.f == "vox_get_send_audio_stream_level" || sdkEntity?.f == "vox_get_recv_audio_stream_level" || sdkEntity?.f == "vox_update_self_position")) {
                SoraLog.debug("handleOnGameData: " + decrypt)
                KibanaManager.instance
                    .reportStep(
                        providerName(),
                        LinkedHashMap(),
                        ZennoRioStep.GAME_SEND_MSG_TO_APP,
                        filterPipeData(entity, decrypt)
                    )
            } else {
                mGameDataReportFilterSet.add(entity.i.toLong())
            }
            // Locally handled kinds stop here.
            if (interceptGameData(entity, activity)) {
                return
            }

            // Reflection call on the webview class: the sub-call name in camelCase is the method
            // name, and the values of the payload map are its arguments.
            if (TextUtils.equals("webview", entity.f)) {
                val map: Map<*, *>? =
                    JsonParser2.fromJson(sdkEntity?.p, MutableMap::class.java) as Map<*, *>?
                val classes: MutableList<Class<*>?> = ArrayList()
                val objects: MutableList<Any?> = ArrayList()
                // init passes the activity as the first argument, ahead of the payload values.
                if (sdkEntity?.f == "init") {
                    classes.add(Activity::class.java)
                    objects.add(activity)
                }
                // load records the page. It counts as fullscreen when the url's mode or win_mode
                // query parameter is fullscreen; a url that fails to parse counts as not
                // fullscreen.
                if (sdkEntity?.f == "load") {
                    val orientationParams = sdkEntity.p
                    val jsonObject = JSONObject(orientationParams)
                    val url = jsonObject.getString("url")
                    val name = jsonObject.getString("name")
                    var isFullScreen = try {
                        val uri = Uri.parse(url)
                        val mode = uri.getQueryParameter("mode") ?: ""
                        val winMode = uri.getQueryParameter("win_mode") ?: ""
                        mode == "fullscreen" || winMode == "fullscreen"
                    } catch (e: Exception) {
                        false
                    }
                    mWebViewLoaded.add(WebViewEntry(name, url, isFullScreen))
                }
                // show starts the session keep-alive and moves the named entry from the loaded
                // list to the top of the stack. An unknown name is only logged.
                if (sdkEntity?.f == "show") {
                    SoraLog.debug("call webview show , should keepAlive for game")
                    keepAlive()
                    val name =
                        JSONObject(sdkEntity.p).getString("name") ?: ""
                    val webViewEntry =
                        mWebViewLoaded.firstOrNull { it -> it.name == name }
                    webViewEntry?.let { it -> mWebViewLoaded.remove(it) }
                    webViewEntry?.let { it -> mWebViewStack.push(it) }
                    if (webViewEntry == null) {
                        SoraLog.debug("Show un-loaded WebView. Shouldn't happen")
                    }
                }

                // Argument order follows the order in which the parsed map returns its entries.
                // Null values are skipped, so they neither count nor match a parameter.
                map?.entries?.forEach { entry ->
                    if (entry.value == null) {
                        return@forEach
                    }
                    var value: Any = entry.value!!
                    // A Double value becomes an Int, so 2.0 becomes 2 and 2.7 becomes 2. Its class
                    // is then recorded as the primitive int, so it matches an int parameter.
                    if (entry.value is Double) {
                        value = (entry.value as Double).toInt()
                    }
                    // Primitive parameter types are needed to match the webview methods by reflection
                    classes.add(value::class.javaPrimitiveType ?: value::class.java)
                    objects.add(value)
                }
                // pre_load is renamed to preload before the name is camel-cased.
                if (sdkEntity?.f == "pre_load") {
                    sdkEntity.f = "preload"
                }
                var method: Method? = null
                try {
                    // The exact lookup by name and recorded classes comes first. If that throws,
                    // the declared methods are scanned for one with the same name whose parameters
                    // accept the values, as checked by paramsMatch.
                    method = MiHoYoWebview::class.java.getDeclaredMethod(
                        sdkEntity?.f?.toCamelCase() ?: "",
                        *classes.toTypedArray()
                    )
                } catch (e: Exception) {
                    val methods = MiHoYoWebview::class.java.declaredMethods

                    for (i in methods.indices) {
                        val m = methods[i]
                        if (m.name == sdkEntity?.f?.toCamelCase()) {
                            if (paramsMatch(m, objects)) {
                                method = m
                                break
                            }
                        }
                    }
                }
                // With the debug panel on, a missing method throws; otherwise it is reported with
                // the method name and the message is dropped.
                if (method == null) {
                    SoraLog.debug("Cannot find the method " + sdkEntity?.f?.toCamelCase())
                    if (isDebugPanelEnabled(activity)) {
                        throw RuntimeException("Cannot find the method " + sdkEntity?.f?.toCamelCase())
                    }
                    KibanaManager.instance
                        .report(
                            mutableMapOf(
                                "module" to "WebViewSdkInvokeError",
                                "methodName" to sdkEntity?.f
                            )
                        )
                    return
                }
                // Invoked with a null receiver, so only a static method can run. A non-null result
                // goes back to the game under the request's index.
                val result = method.invoke(null, *objects.toTypedArray())
                if (result != null) {
                    val dataEntity = AndroidDataEntity()
                    dataEntity.f = "on_get_invoke_response"
                    val jip = JsonParser2.toJson(
                        mapOf(
                            "index" to entity.i,
                            "data" to result
                        )
                    )
                    dataEntity.p = jip
                    sendMsgToGame(JsonParser2.toJson(dataEntity))
                }
            } else if (TextUtils.equals("invoke", entity.f)) {
                // Init is renamed login_init for the SDK, and the game first receives
                // on_set_box_config with the image-save, clipboard and share settings. A
                // save_image_time_out outside 1..99 becomes 10.
                if (TextUtils.equals("Init", sdkEntity?.f)) {
                    sdkEntity?.f = "login_init"
                    val dataEntity = AndroidDataEntity()
                    dataEntity.f = "on_set_box_config"
                    val data = JSONObject()
                    data.put("save_image_loading", Box.getBoolean("save_image_loading", true))
                    val saveImageTimeout = Box.getInt("save_image_loading_timeout", 10).takeIf { it > 0 && it <= 99 }
                    data.put("save_image_time_out", saveImageTimeout ?: 10)
                    data.put("get_clipboard_data_timeout", Box.getInt("get_clipboard_data_timeout", 3))
                    data.put("share_time_out", Box.getInt("share_time_out", 10))
                    data.put("share_text_max_length", Box.getInt("share_text_max_length", 1048576))

                    dataEntity.p = data.toString()
                    sendMsgToGame(JsonParser2.toJson(dataEntity))
                }
                // all_set_env is turned into all_set_env_and_gamebiz, with a payload holding env
                // and game_biz.
                if (sdkEntity?.f == "all_set_env") {
                    sdkEntity.f = "all_set_env_and_gamebiz"
                    val jip =
                        JsonParser2.toJson(
                            mapOf(
                                "env" to sdkEntity.p,
                                "game_biz" to "hk4e_global"
                            )
                        )
                    sdkEntity.p = jip
                }

                // Every call except the two enter-game calls passes through the local checks
                // below; some end there, and the others fall through to the forward at the end.
                if (sdkEntity?.f != "login_enter_game" && sdkEntity?.f != "login_will_enter_game") {
                    // Both logout calls log out locally without a confirm and are not forwarded.
                    if (sdkEntity?.f == "login_logout" || sdkEntity?.f == "login_logout_without_confirm") {
                        SdkLoginManager.instance.logoutWithoutConfirm()
                        return
                    }
                    // Role switch reports the event, shows a toast and finishes the activity, with
                    // display mode 6 set first on MainActivity.
                    if (sdkEntity?.f == "login_switch_role") {
                        mMainViewModel?.reportCgEvent("login_switch_role")
                        showToast(
                            LanguageManager.getText(
                                "game_receive_game_logout"
                            )
                        )
                        if (activity is MainActivity) {
                            activity.setDisplayMode(6)
                        }
                        activity.finish()
                        return
                    }
                    // The user center is not opened. An info dialog shows instead, and its confirm
                    // sends the game a uniwebview close notification.
                    if (sdkEntity?.f == "login_open_user_center") {
                        val dialog = MessageRemarkDialog(activity)
                        dialog.setTitleRaw(LanguageManager.getText("comm_dialog_title_tip"))
                        dialog.message = LanguageManager.getText("sdk_user_center_content")
                        dialog.setEnsureText(LanguageManager.getText("common_i_know"))
                        dialog.setCancelVisibleFlag(false)
                        dialog.setOnEnsure {
                            val dataEntity = AndroidDataEntity()
                            dataEntity.f = "on_notification_callback"
                            val jip = JsonParser2.toJson(mapOf("event" to "uniwebview", "param" to "uniwebview://close"))
                            dataEntity.p = jip
                            sendMsgToGame(JsonParser2.toJson(dataEntity))
                            dialog.dismiss()
                        }
                        dialog.show()
                        return
                    }
                    // Sensor level: the preset for the key in the payload sets the sensor
                    // parameters, or the default level's preset when the key is unknown. Without
                    // config nothing changes. The call is not forwarded.
                    if (sdkEntity?.f == "cloud_set_sensor_level") {
                        val key = sdkEntity.p
                        SoraLog.debug("receive sensor command from game , key : $key")
                        val config: SensorLevels? = CloudDefaultConfig.sensorLevels
                        if (config != null) {
                            val preset: SensorLevel? = config.levels[key]
                            if (preset != null) {
                                setCustomSensorParameter(preset.x, preset.y)
                                SoraLog.debug("set sensor parameter to welink : (" + preset.x + " , " + preset.y + ")")
                            } else {
                                val defaultPreset: SensorLevel? = config.levels[config.defaultLevel]
                                if (defaultPreset != null) {
                                    setCustomSensorParameter(defaultPreset.x, defaultPreset.y)
                                    SoraLog.debug("set sensor parameter to welink (use default) : (" + defaultPreset.x + " , " + defaultPreset.y + ")")
                                }
                            }
                        }
                        return
                    }
                    // When this function is shielded, the game gets ret -1 and the call is not
                    // forwarded.
                    if (sdkEntity?.f == "login_get_product_list" && CloudConfig.isFunctionShieldEnabled(activity, "cg.key_ingame_get_product_list")) {
                        val dataEntity = AndroidDataEntity()
                        dataEntity.f = "on_get_invoke_response"
                        val jip = JsonParser2.toJson(
                            mapOf(
                                "index" to entity.i,
                                "data" to JsonParser2.toJson(mapOf("ret" to -1, "msg" to "product list has been blocked by cloudys"))
                            )
                        )
                        dataEntity.p = jip
                        sendMsgToGame(JsonParser2.toJson(dataEntity))
                        return
                    }
                    // Both user-agreement calls are answered here with ret 1 and do not reach the
                    // SDK.
                    if (sdkEntity?.f == "launch_show_user_agreement_with_parameters" || sdkEntity?.f == "launch_show_user_agreement_with_parameters_compliance") {
                        val dataEntity = AndroidDataEntity()
                        dataEntity.f = "on_get_invoke_response"
                        val jip = JsonParser2.toJson(
                            mapOf(
                                "index" to entity.i,
                                "data" to JsonParser2.toJson(mapOf("ret" to 1, "msg" to "agree user agreement | not updated"))
                            )
                        )
                        dataEntity.p = jip
                        sendMsgToGame(JsonParser2.toJson(dataEntity))
                        return
                    }
                    // Payment. When shielded, a toast shows and the game gets ret -108. Otherwise
                    // the index is kept so that sendMsgToGame can spot the matching response, and
                    // the call is forwarded.
                    if (sdkEntity?.f == "login_pay") {
                        val shield = CloudConfig.isFunctionShieldEnabled(
                            activity,
                            "cg.key_ingame_payment"
                        )
                        if (shield) {
                            showToast(LanguageManager.getText("game_payment_is_blocked"))

                            val dataEntity = AndroidDataEntity()
                            dataEntity.f = "on_get_invoke_response"
                            val jip = JsonParser2.toJson(
                                mapOf(
                                    "index" to entity.i,
                                    "data" to JsonParser2.toJson(
                                        mapOf(
                                            "ret" to -108,
                                            "msg" to "Cancel, ingame payment is blocked by cloudys"
                                        )
                                    )
                                )
                            )
                            dataEntity.p = jip
                            sendMsgToGame(JsonParser2.toJson(dataEntity))
                            return
                        }
                        lastLoginPayIndex = entity.i
                    } else if (sdkEntity?.f == "all_set_language") {
                        SoraLog.debug("sdkEntity.f == all_set_language, call CloudDefaultConfig.saveGameLanguageCode(" + sdkEntity.p + ")")
                        CloudDefaultConfig.saveGameLanguage(sdkEntity.p)
                    } else if (sdkEntity?.f == "cloud_keep_alive") {
                        // Turns the game keep-alive on or off. Turning it on stores the bean with
                        // the current time, starts keepGameAlive with the clamped duration, and
                        // logs the stage with that duration times 60, so 10 becomes 600. Turning
                        // it off cancels, logs the seconds elapsed since the stored timestamp, and
                        // drops the bean. Parse errors are swallowed, and the call is not
                        // forwarded.
                        try {
                            val keepAlive: GameKeepAliveBean? =
                                JsonParser2.fromJson(sdkEntity.p, GameKeepAliveBean::class.java)
                            val enable = keepAlive!!.enable
                            if (enable == true) {
                                mOpenGameKeepAliveBean = keepAlive
                                keepAlive.timestamp = System.currentTimeMillis()
                                keepGameAlive(
                                    false,
                                    getGameKeepAliveTime(keepAlive.duration)
                                )
                                ActionType.PLAYER_NO_GAME_ACTION_START.sendLog(
                                    TrackPlayerNoGameActionStart(
                                        mDispatchTransNo ?: "", keepAlive.stage ?: "", getGameKeepAliveTime(
                                            keepAlive.duration
                                        ) * 60
                                    )
                                )
                            } else if (enable == false) {
                                keepGameAlive(true, 0)
                                mOpenGameKeepAliveBean?.let {
                                    ActionType.PLAYER_NO_GAME_ACTION_END.sendLog(
                                        TrackPlayerNoGameActionEnd(
                                            mDispatchTransNo ?: "", it.stage ?: "", getGameKeepAliveTime(
                                                keepAlive.duration
                                            ) * 60, (System.currentTimeMillis() - it.timestamp) / 1000
                                        )
                                    )
                                }
                                mOpenGameKeepAliveBean = null
                            }
                        } catch (e: Exception) {
                        }

                        return
                    }
                } else {
                    // The two enter-game calls report an attribution event, plus an ad event when
                    // AppConfig.isOversea holds. They take role_id and server_name from the
                    // payload before being forwarded; a JSON error is logged, and the forward
                    // still happens.
                    val attributionModule = MHYCombo.attributionModule()
                    attributionModule?.reportAttribution("cloud_event_3", mapOf())
                    if (AppConfig.isOversea) {
                        AdEventReporter.logEvent("cloud_event_3", null)
                    }
                    try {
                        val uid =
                            JSONObject(
                                sdkEntity!!.p
                            ).optString("role_id")
                        SoraLog.debug("uid:${uid}")
                        if (!TextUtils.isEmpty(uid)) {
                            UserSession.setSdkVersion(uid!!)
                            TrackHelper.updateUserInfo()
                        }
                        val gameRegion =
                            JSONObject(
                                sdkEntity.p
                            ).optString("server_name")
                        SoraLog.debug("gameRegion = $gameRegion")
                        if (gameRegion?.isNotEmpty() == true) {
                            LogoutEvent.setGameRegion(gameRegion)
                        }

                    } catch (e: JSONException) {
                        SoraLog.warn("enter game parse json error", e)
                    }
                }

                // Forward for the invoke calls that did not return above, carrying the request
                // index.
                TorviNorManager.instance
                    .invoke(sdkEntity?.f, sdkEntity?.p, entity.i)
            } else if (sdkEntity?.f == "info_get_cps") {
                // info_get_cps is answered with the activity's channel name.
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip = JsonParser2.toJson(
                    mapOf(
                        "index" to entity.i,
                        "data" to getChannelName(activity)
                    )
                )
                dataEntity.p = jip
                sendMsgToGame(JsonParser2.toJson(dataEntity))
            } else if (sdkEntity?.f == "info_get_uapc") {
                // info_get_uapc is answered with empty data.
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip =
                    JsonParser2.toJson(mapOf("index" to entity.i, "data" to ""))
                dataEntity.p = jip
                sendMsgToGame(JsonParser2.toJson(dataEntity))
            } else {
                // Any other kind gets the synchronous invokeReturn value, with null or empty sent
                // as "".
                var returnData = TorviNorManager.instance
                    .invokeReturn(sdkEntity?.f, sdkEntity?.p)
                returnData = if (TextUtils.isEmpty(returnData)) "" else returnData
                val dataEntity = AndroidDataEntity()
                dataEntity.f = "on_get_invoke_response"
                val jip = JsonParser2.toJson(
                    mapOf(
                        "index" to entity.i,
                        "data" to returnData
                    )
                )
                dataEntity.p = jip
                sendMsgToGame(JsonParser2.toJson(dataEntity))
            }
        }
    }
    /**
     * Input-method events from the game. ime_show sets the input data on the view model, filling
     * in the default name when it is null or empty; ime_close posts the closed field's name to
     * promptText. Parse failures are logged and dropped.
     */
    public fun handleOnGameDataEvent(decryptData: JSONObject, eventType: String) {

        m__m?.let {
            if (it.isRedirect("6983c11c", 56)) {
                it.invocationDispatch("6983c11c", 56, this, decryptData, eventType)
                return
            }
        }


        SoraLog.debug("handleOnGameDataEvent")
        getActivity()?.run {
            if (isFinishing || isDestroyed) return@run
            try {
                if (eventType == "ime_show") {
                    var bean = JsonParser2.fromJson(
                        decryptData.optString("message"),
                        ImeShowData::class.java
                    )
                    if (bean!!.name.isNullOrEmpty()) {
                        bean.name = "input_name_default_1024_112233"
                    }

                    showInputView(bean!!)
                } else if (eventType == "ime_close") {
                    var bean =
                        JsonParser2.fromJson(
                            decryptData.optString("message"),
                            ImeShowData::class.java
                        )
                    mMainViewModel?.promptText?.postValue(bean?.name)
                }
            } catch (throwable: Exception) {
                SoraLog.debug("handleOnGameDataEvent exception: ${throwable.message}")
            }
        }
    }

    override fun init(context: Context?) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 117)) {
                it.invocationDispatch("6983c11c", 117, this, context)
                return
            }
        }

        super.init(context)
    }

    /**
     * Game start error. It reports the step along with whether the first frame had shown, then
     * posts the code, hides the float view, clears the prompt, stops idle timekeeping, resets the
     * reward pair, and passes the code and message to MainActivity.
     */
    public fun handleOnGameError(code: Int, aliCode: String?, msg: String?) {

        m__m?.let {
            if (it.isRedirect("6983c11c", 54)) {
                it.invocationDispatch("6983c11c", 54, this, code, aliCode, msg)
                return
            }
        }


        SoraLog.debug("startGameError:code:$code, msg:$msg,p2:$aliCode")
        KibanaManager.instance.reportStep(
            providerName(), mutableMapOf(),
            ZennoRioStep.GAME_ERROR, "code:$code,msg:$msg,alicode:$aliCode,isStartGameScreenSuccess:$isStartGameScreenSuccess"
        )
        mMainViewModel?.messageState?.postValue(code.toString())
        mMainViewModel?.floatViewVisible?.postValue(false)
        mMainViewModel?.promptText?.postValue(null)
        mNoOperationTimekeeping = false
        mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
        (getActivity() as? MainActivity)?.onErrorStateCallback(code, 0, msg ?: "")
    }

    /**
     * Session keep-alive: a timer ticking every 60 seconds, starting now, that sends
     * keepAliveForGame while the app is in foreground. cancel disposes it, and a start while one
     * is running does nothing.
     */
    public fun keepAlive(cancel: Boolean = false) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 69)) {
                it.invocationDispatch("6983c11c", 69, this, cancel)
                return
            }
        }

        if (cancel) {
            if (keepAliveTimer?.let { if (it.isDisposed) null else it } != null) {
                keepAliveTimer?.dispose()
            }
            SoraLog.debug("Cancel keepAlive.")
            return
        }
        if (keepAliveTimer?.let { if (it.isDisposed) null else it } != null) {
            SoraLog.debug("KeepAlive has started.")
            return
        }
        // A budget of 5 means six foreground sends: each send counts down from 5 to 0, and the
        // tick after the count reaches -1 disposes the timer.
        mMaxKeepAliveCount = 5
        keepAliveTimer = Observable.interval(
            0, 60, TimeUnit.SECONDS, Schedulers.io()
        ).doOnDispose {
        }.doOnNext {
            if (this.mMaxKeepAliveCount < 0) {
                SoraLog.debug("Has arrived the max count of keepAlive")
                keepAliveTimer?.let { if (it.isDisposed) null else it }?.dispose()
                return@doOnNext
            }
            SoraLog.debug("keepAlive doOnNext")
            // Background ticks send nothing and do not spend the budget.
            if (isAppInForeground()) {
                // A background pass marks the background flag, so the next foreground pass refills
                // the budget to 5.
                if (mIsInBackground) {
                    mMaxKeepAliveCount = 5
                }
                mIsInBackground = false

                keepAliveForGame()

                mMainViewModel?.rewardPair?.postStickyValue(Pair(false, 0))
                mMaxKeepAliveCount--
            } else {
                mIsInBackground = true
            }
        }.subscribe()
    }

    /**
     * Ends an idle streak: it logs the end with op 2 and the streak length, then clears the start
     * time and the flag. Nothing happens outside a streak.
     */
    override fun noOperationEnd() {
        m__m?.let {
            if (it.isRedirect("6983c11c", 66)) {
                it.invocationDispatch("6983c11c", 66, this)
                return
            }
        }


        if (mNoOperationTimekeeping) {
            ActionType.PLAYER_NO_ACTION_END.sendLog(TrackPlayerNoActionEnd(
                    transno = mDispatchTransNo ?: "",
                    durationtime = TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - mNoOperationTimekeepingStartTime
                    ),
                    stayactivetime = MAX_NO_OPERATION_SECOND,
                    op = 2
                )
            )
            mNoOperationTimekeepingStartTime = -1
            mNoOperationTimekeeping = false
        }
    }

    /**
     * Idle countdown from the game. The first call of a streak logs its start and backdates the
     * start time by time seconds, so time 30 sets it 30000 ms before now. Once totalTime is at or
     * below the configured threshold, the reward pair (true, totalTime) is posted.
     */
    public fun noOperationTip(totalTime: Int, time: Int) {
        m__m?.let {
            if (it.isRedirect("6983c11c", 65)) {
                it.invocationDispatch("6983c11c", 65, this, totalTime, time)
                return
            }
        }


        if (!mNoOperationTimekeeping) {
            ActionType.PLAYER_NO_ACTION_START.sendLog(TrackPlayerNoActionStart(
                    transno = mDispatchTransNo ?: "",
                    stayactivetime = MAX_NO_OPERATION_SECOND,
                    alreadyrecordtime = time
                )
            )
            mNoOperationTimekeepingStartTime = System.currentTimeMillis() - time * 1000
        }
        mNoOperationTimekeeping = true

        // Box time_of_no_operation_tip must be in 10..60, else 20 is used. If reading it throws,
        // the threshold is 0, which lets only a totalTime of 0 or less through.
        val reTime = try {
            Box.getInt("time_of_no_operation_tip", 20).let {
                if (it in 10..60) {
                    it
                } else {
                    20
                }
            }
        } catch (e: Exception) {
            0
        }
        if (totalTime <= reTime) {
            mMainViewModel?.rewardPair?.postStickyValue(Pair(true, totalTime))
        }
    }

    /**
     * Filters gamepad state reports. With gamepad config off it returns false at once, and an
     * all-zero state returns true. Otherwise it returns true only when neither the float view is
     * expanded nor InputDispatcher is active, and the shortcut or pressExtra branches did not
     * return false first.
     */
    public fun interceptGamepadKeyEvent(
        buttons: Int,
        leftTrigger: Int,
        rightTrigger: Int,
        thumbLeftX: Int,
        thumbLeftY: Int,
        thumbRightX: Int,
        thumbRightY: Int
    ): Boolean {
        m__m?.let {
            if (it.isRedirect("6983c11c", 94)) {
                return it.invocationDispatch(
                    "6983c11c",
                    94,
                    this,
                    buttons,
                    leftTrigger,
                    rightTrigger,
                    thumbLeftX,
                    thumbLeftY,
                    thumbRightX,
                    thumbRightY
                ) as Boolean
            }
        }


        if (!configGamepadEnable) {
            SoraLog.debug("onGamepadStateChanged: configEnableGamePad() = false, return false")
            return false
        }
        // isGamepadEnable is set on the UI thread, not on the calling thread.
        getActivity()?.runOnUiThread {
            if (!isGamepadEnable) {
                isGamepadEnable = true
            }
        }
        SoraLog.debug("onGamepadStateChanged: buttons = $buttons, leftTrigger = $leftTrigger, rightTrigger = $rightTrigger, leftThumbX = $thumbLeftX, leftThumbY = $thumbLeftY, rightThumbX = $thumbRightX, rightThumbY = $thumbRightY")

        if (buttons == 0 && leftTrigger == 0 && rightTrigger == 0 && thumbLeftX == 0 && thumbLeftY == 0 && thumbRightX == 0 && thumbRightY == 0) {
            SoraLog.debug("onGamepadStateChanged: 松开按钮事件 return true")
            return true
        }
        val isFloatWindow = InputDispatcher.isActive() // 判断已经是浮窗还是全屏模式
        // Kotlin's infix and binds tighter than !=, so each test reads (buttons and mask) != 0.
        // For example, buttons 0x110 sets both pressedL1 and pressButtonOptions.
        val pressedL1 = buttons and 0x100 != 0
        val pressButtonOptions = buttons and 0x10 != 0
        val pressExtra = buttons and 0x2000 != 0
        SoraLog.debug("onGamepadStateChanged: buttons = $buttons, isL1Pressed = $pressedL1, isButtonOptionsPressed = $pressButtonOptions, isFloatWindow = $isFloatWindow")

        // L1+Options为手柄快捷键，如果不是全屏模式在游戏内运用快捷键，则根据当前是否是浮窗模式，切换浮窗和全屏
        if (mfloatBallGamePadStyleEnable && pressedL1 && pressButtonOptions) {

            // Shortcut pressed in the Logitech style. With the first-use dialog up, a hint toast
            // shows and the shortcut still runs. Otherwise it runs when switching to the float
            // window, or when switching back while the float view is expanded. Each of these paths
            // returns false.
            SoraLog.debug("onGamepadStateChanged: use Shortcut Keys, isFloatWindow = $isFloatWindow")
            if (firstUseGamepadDialog?.isShowing == true) {
                getActivity()?.runOnUiThread {
                    val toast = Toast.makeText(getApplication(), "请先点击“明白啦”，再使用手柄快捷键哦", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, -100)
                    toast.show()
                }
                gamepadShortcutKey()
                return false
            } else {
                if (!isFloatWindow) { // 切为浮窗
                    gamepadShortcutKey()
                    return false
                } else { //切为全屏
                    if (isFloatClickViewShow()) {
                        gamepadShortcutKey()
                        return false
                    }
                }
            }
        }

        // The pressExtra bit is held back with a hint toast while the first-use dialog is up.
        if (pressExtra && firstUseGamepadDialog?.isShowing == true) {
            getActivity()?.runOnUiThread {
                val toast = Toast.makeText(getApplication(), "请先点击“明白啦”，再使用手柄Home键哦", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, -100)
                toast.show()
            }
            return false
        }

        // Full screen with the float view collapsed: the input goes to the game and the method
        // returns true. A Logitech pad used for the first time also opens the guide, once.
        if (!isFloatClickViewShow() && !isFloatWindow) {
            if (mfloatBallGamePadStyleEnable && !PreferenceStore.getBoolean(
                    getApplication(),
                    "mihoyo_app_already_first_clicked_gamepad",
                    false
                )
            ) {
                SoraLog.debug("onGamepadStateChanged: first use gamepad, isFloatWindow = $isFloatWindow")
                getActivity()?.runOnUiThread {
                    onFirstGamepadClicked(this@BaseSdkHolder)
                }
            }

            SoraLog.debug("onGamepadStateChanged: isFloatWindow = $isFloatWindow, return true")
            return true
        } else {

            // In float mode, any input other than L1+Options shows a switch hint, for the Logitech
            // style only, at most once per 2 seconds and not while the first-use dialog is up.
            if (!pressedL1 || !pressButtonOptions) {
                if (firstUseGamepadDialog?.isShowing != true) {
                    if (mfloatBallGamePadStyleEnable) {
                        if (System.currentTimeMillis() - lastGamepadToastTime > 2000) {
                            lastGamepadToastTime = System.currentTimeMillis()
                            getActivity()?.runOnUiThread {
                                val toast = Toast.makeText(getApplication(), "浮窗模式下请使用L1+Options切换全屏", Toast.LENGTH_SHORT)
                                toast.setGravity(Gravity.CENTER, 0, -100)
                                toast.show()
                            }
                        }
                    }
                }
            }

            SoraLog.debug("onGamepadStateChanged: $pressedL1 $pressButtonOptions $isFloatWindow, return false")
            return false
        }
    }

    /**
     * Whether FloatViewManager's float view is expanded.
     */
    public fun isFloatClickViewShow(): Boolean {
        m__m?.let {
            if (it.isRedirect("6983c11c", 90)) {
                return it.invocationDispatch("6983c11c", 90, this) as Boolean
            }
        }


        return FloatViewManager.getInstance().isFloatViewExpanded()
    }

    /**
     * Pauses voice when the app goes to background; onForeground resumes it.
     */
    override fun onBackground() {

        m__m?.let {
            if (it.isRedirect("6983c11c", 116)) {
                it.invocationDispatch("6983c11c", 116, this)
                return
            }
        }


        voxPause()
    }
    /**
     * First frame of the game. It reports success, starts vibration and the webview animation,
     * stamps the first dispatch time and logs entering the game. It then saves the node, resets
     * the wallet counters, shows the float view and picks the ml entry. Sensor, fps and per-user
     * graphics settings are applied in that order, announcement events are tied to keep-alive, and
     * MainActivity is told last.
     */
    fun onFirstFrame() {
        SafeModeManager.getInstance().onGameStarted()

        KibanaManager.instance
            .reportStep(providerName(), mutableMapOf(), ZennoRioStep.START_GAME_SUCCESS);// 上报游戏引擎首帧完成
        // 初始化体感震动
        RichTapManager.init(getApplication())
        // 开启 WebView 动画
        if (SettingKeys.isWebViewAnimationEnabled()) {
            TorviNorManager.instance.invoke("info_web_view_animation_enable", "true", -1)
        }
        // 首次出帧时记录时间
        if (!this.isStartGameScreenSuccess) {
            // Only the first frame of a session stamps lastDispatchTime; later calls keep it.
            CloudDefaultConfig.lastDispatchTime = System.currentTimeMillis()
        }
        this.isStartGameScreenSuccess = true
        mMainViewModel?.needsNotificationRefresh = true
        ActionType.ENTER_GAME.sendLog(TrackEnterGame(
                this.mDispatchTransNo ?: "",
                WalletDataCenter.getStartTime(),
                WalletDataCenter.getFailCount(),
                WalletDataCenter.getMaxAttempts()
            )
        )
        // 记录上次进入游戏的节点
        if (!TextUtils.isEmpty(CloudDefaultConfig.gameVersion)) {
            SPUtils.getPreferences()
                .putString2("key_node_of_last_time_enter", CloudDefaultConfig.gameVersion)
        }

        WalletDataCenter.setStartTime(0L)
        WalletDataCenter.setFailCount(0)
        mMainViewModel?.floatViewVisible?.postValue(true)
        val frl = CloudDefaultConfig.mlBeanList
        if (frl.isNotEmpty()) {
            // Uses the selected ml bean, else the first one. Posting it reaches the floatMlData
            // observer attached in init, which sets the bitrate.
            val selectedBean = frl.find { it.selected } ?: CloudDefaultConfig.mlBeanList[0]
            mMainViewModel?.floatMlData?.postValue(selectedBean)
        }

        // The sensor opens unless Box key open_sensor is false. The default level's preset is
        // applied on every start, replacing any level the game set before.
        openSensor(Box.getBoolean("open_sensor", true))
        // 每次启动使用默认体感参数
        val sensorLevels = CloudDefaultConfig.sensorLevels
        val levels = sensorLevels?.levels
        if (levels != null) {
            val first = levels[CloudDefaultConfig.sensorLevels?.defaultLevel]
            if (first != null) {
                setCustomSensorParameter(first.x, first.y)
                AppLog.debug("set sensor parameter onStart (use default) : (" + first.x + " , " + first.y + ")")
            }
        }
        // The saved fps is set first and applyAidGraphicsMode runs after it, so a per-user fps
        // overrides the saved one.
        this.getActivity()?.let { activity ->
            this.setFps(CloudDefaultConfig.getSavedFps(activity))
        }
        applyAidGraphicsMode()
        // While an announcement shows, the session keep-alive runs. On close it stops, a tap is
        // simulated and the reward pair is reset.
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
        // The play screen's side of the start: its float ball, key config and play time.
        (getActivity() as? MainActivity)?.onPlayerStartCallback()
    }

    /**
     * Stamps the return time and resumes voice.
     */
    override fun onForeground() {
        mBackToAppTimestamp = System.currentTimeMillis()

        voxResume()
    }

    /**
     * For each telemetry record: posts it to the view model and NetstatHolder, then runs the V1
     * bad-network check and the bad-performance check.
     */
    fun onNetState(netStateBean: TelemetryRecord) {
        //netstate 信息发送
        mMainViewModel?.playCenterInfo?.netStateData?.postValue(netStateBean)
        NetstatHolder.latest.postValue(netStateBean)

        checkBadNetwork(netStateBean)
        checkBadPerformance(netStateBean)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        AppLog.debug("onResume")
        KibanaManager.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.RESUME_GAME)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        AppLog.debug("onPause")
        KibanaManager.instance.reportStep(providerName(), mutableMapOf(), ZennoRioStep.PAUSE_GAME)

        RichTapManager.stop()
    }

    override fun onPopNotificationEnd() {
        super.onPopNotificationEnd()
    }

    /**
     * Parses {"control_mode":...}. "default" posts false to gamepadMode and "gamepad" posts true;
     * any other value, or bad JSON, changes nothing.
     */
    fun parseGameControlMode(gameControlMode: String?) {
        try {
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
        RichTapManager.triggerTapEvent(tapEventName)
    }

    override fun rollbackSdk(workPath: String, updatePluginCallback: UpdatePluginCallback) {
    }

    /**
     * Reacts to four kinds of message passed here. A webview page finish may start a game
     * keep-alive, and a page close unwinds the webview stack and its waiting dialog. An invoke
     * response to the pending payment triggers a wallet refresh, and a logout notification logs
     * out. Errors inside are swallowed.
     */
    override fun sendMsgToGame(message: String?, name: String) {
        if (TextUtils.isEmpty(message)) {
            return
        }
        // An empty message returned above; any other message must parse, because !! throws outside
        // the try.
        val gameDataEntity = JsonUtils.fromJson(message, GameDataEntity::class.java)!!
        try {
            if (gameDataEntity.f == "on_get_webview_page_finish") {
                JSONObject(gameDataEntity.p).apply {
                    val webViewName = this.getString("name") ?: ""
                    // The page's data field, used as the url for the keep-alive match.
                    val jsonObject = this.getString("data") ?: ""
                    checkGameEventWebViewKeepAlive(webViewName, jsonObject)
                }
            } else if (gameDataEntity.f == "on_get_webview_page_close") {
                JSONObject(gameDataEntity.p).apply {
                    val webViewName = this.getString("name") ?: ""
                    // Closing the page that started the game keep-alive cancels it.
                    if (mGameEventKeepAliveWebViewName == webViewName) {
                        mGameEventKeepAliveWebViewName = ""
                        keepGameAlive(true, 0)
                    }
                    // Pops only when the closing page is on top; closing a page below the top
                    // leaves the stack as it is.
                    if (!mWebViewStack.isEmpty() && mWebViewStack.peek().name == webViewName) {
                        mWebViewStack.pop()
                    } else {
                        AppLog.debug("close WebView but not the top.")
                    }
                    // 只有当前页面是全屏页或栈为空，才执行 mShowDialogBlock
                    if (mWebViewStack.isEmpty() || (!mWebViewStack.isEmpty() && mWebViewStack.peek().isFullscreen)) {
                        // The waiting dialog runs once and is then reset to a no-op.
                        mShowDialogBlock.invoke()
                        mShowDialogBlock = {}
                    }
                    // The session keep-alive started by show stops once no webview remains.
                    if (mWebViewStack.isEmpty()) {
                        keepAlive(true)
                    }
                }
            } else if (gameDataEntity.f == "on_get_invoke_response") {
                val map = JsonUtils.toMap(gameDataEntity.p)
                if (map != null) {
                    val index = map["index"]?.toString()?.toDouble()?.toInt() ?: -999999
                    val getData = map["data"]?.toString() ?: ""
                    // A match clears the pending index, so one response triggers at most one
                    // refresh, and only ret 0 triggers it.
                    if (index == lastLoginPayIndex && !TextUtils.isEmpty(getData)) {
                        lastLoginPayIndex = -999999
                        val loginRetMap = JsonUtils.toMap(getData) ?: return
                        val loginRet = loginRetMap["ret"]?.toString()?.toDouble()?.toInt() ?: -1
                        if (loginRet == 0) {
                            mMainViewModel?.postWalletRefresh()
                        }
                    }
                }
            } else if (gameDataEntity.f == "on_notification_callback") {
                val jsonObject = JSONObject(gameDataEntity.p)
                val event = jsonObject.getString("event")
                // A logout event from the notification callback logs out without a confirm.
                if (event == "logout") {
                    SdkLoginManager.instance.logoutWithoutConfirm()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Opens the gamepad guide, logs it, and keeps it in firstUseGamepadDialog for the isShowing
     * checks.
     */
    fun showFirstGamepadGuideDialog() {
        getActivity()?.let {
            val dialog = GamepadTipsDialog(it, mGamepadType)
            dialog.show()
            ActionType.GAME_PAD_TIPS.sendLog(TrackGamePadTips(mDispatchTransNo ?: ""))
            firstUseGamepadDialog = dialog
        }
    }

    /**
     * 通知界面显示输入框
     */
    fun showInputView(data: ImeShowData) {
        SoraLog.info("showInputView: name = ${data.name}, text = ${data.text}")
        // Sets the value directly instead of posting it, unlike most view-model writes here.
        mMainViewModel?.imeShowData?.value = data
    }

    /**
     * 踢下线提示弹窗
     */
    fun showKickOffDialog(isCharge: Boolean, title: String, msg: String, errorCode: Int) {
        // Without an activity, falls back to showUnknownDialog with the same error code.
        val activity = getActivity()
        if (activity == null) {
            showUnknownDialog(errorCode)
            return
        }
        // Charge case. With the credit alert on, an image dialog offers the PC download, plus a
        // charge button only when the charge function is not shielded. Otherwise a two-button
        // dialog offers charge and exit, or just exit when shielded. Other cases get a common
        // dialog whose confirm finishes the activity.
        val dialog = if (isCharge) {
            val callback = object : AlertDialogCallback {
                override fun onClickCallback() {
                    if (!CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_charge")) {
                        ((activity as? MainActivity)
                            ?: (activity as? PlayCenterActivity)?.currentRunningPlayCenterActivity
                                as? MainActivity)?.openChargeBrowser()
                    }
                }

            }
            // isEnableCharge is true when the charge function is shielded, so secondary is null in
            // that case.
            val isEnableCharge = CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_charge")
            if (AppConfig.isEnableCreditAlert) {
                val action = object : AlertDialogDismissListener {
                    override fun onClickCallback(isOutSide: Boolean) {
                        // Closing the image dialog marks the disconnect as user-triggered.
                        activity.getAppViewModel().isUserTriggeredDisconnect = true
                    }

                }
                ImageTipsDialog(
                    activity,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert,
                    primary = { CloudAppUtils.openPCDownloadMyGame(activity) },
                    secondary = if (isEnableCharge) null else callback::onClickCallback,
                    onCloseClick = { action.onClickCallback(false) }
                )
            } else {
                PredicateDialog(activity, ChoiceResultHandler(isCharge, activity, errorCode))
                    .apply {
                        setTitleRaw(title)
                        setMessage(msg)
                        // Wallet type 1 adds a start-aligned remark and a gray message color.
                        if (mMainViewModel?.walletType == 1) {
                            messageColor = R.color.gray_gray01
                            remark = LanguageManager.getText("game_time_run_out_dialog_coin_privilege_tips")
                            remarkGravity = Gravity.START
                        }
                        setCanceledOnTouchOutside(false)
                        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
                            setCancelVisibleFlag(false)
                            setEnsureText(LanguageManager.getText("exit"))
                        } else {
                            setCancelText(LanguageManager.getText("exit"))
                            setEnsureText(LanguageManager.getText("common_goto_charge"))
                            setCancelVisibleFlag(true)
                        }
                        setOnCancel {
                            activity.getAppViewModel().isUserTriggeredDisconnect = true
                        }
                        setOnEnsure {
                            callback.onClickCallback()
                        }
                    }
            }
        } else {
            DialogFactory.createCommonDialog(
                activity, title, msg, LanguageManager.getText("exit"),
                null, 0, ChoiceResultHandler(isCharge, activity, errorCode)
            ).apply {
                setOnEnsure {
                    activity.getAppViewModel().isUserTriggeredDisconnect = true
                    activity.finish()
                }
            }
        }
        dialog.show()
    }

    /**
     * Wraps the notice arguments into a sticky BaseStateHolder. Null texts become "", runnables
     * become lambdas, and duration and type are narrowed to Int.
     */
    fun showTopNotice(
        leftText: CharSequence?, rightText: CharSequence?, leftAction: Runnable?,
        duration: Long, actionControllable: Boolean, dismissOnAction: Boolean,
        rightAction: Runnable?, titleText: CharSequence?, @ColorRes titleColor: Int,
        subTitle: CharSequence?, type: Long, playGameId: Int,
    ) {
        mMainViewModel?.gameModeLiveData?.postStickyValue(
            MainActivity.BaseStateHolder(
                text = leftText ?: "",
                action = rightText?.toString() ?: "",
                actionFunc = leftAction?.let { action -> { action.run() } },
                duration = duration.toInt(),
                closeAction = actionControllable,
                closeFunc = rightAction?.let { action -> { action.run() } },
                noticeType = type.toInt()
            )
        )
    }

    /**
     * 兜底弹窗
     */
    fun showUnknownDialog(code: Int, type: Int = 0) {
        // component3() is isFullscreen. As in dialogCloseGameClick, a non-fullscreen top page
        // parks the call.
        if (mWebViewStack.isNotEmpty() && !mWebViewStack.peek().component3()) {
            mShowDialogBlock = {
                showUnknownDialog(code, type)
            }
            return
        }
        getActivity()?.let { activity ->
            val dialog = DialogFactory.createDisconnectDialog(
                activity, code, ActivityResultDismisser(activity, type, code)
            )
            dialog.setOnEnsure {
                // Confirm finishes the room only when this MainActivity is the top of the
                // play-center stack.
                if (activity is MainActivity && activity === ViewModelManager.getPlayCenterStack().peek()) {
                    CloudPhoneManager.finishPCRoom(false)
                }
            }
            dialog.show()
            mMainViewModel?.promptText?.postValue(null)
        }
    }

    /**
     * 停止 RichTap 的全局震动
     */
    open fun stopRichTap() {
        RichTapManager.stop()
    }

    open fun ugcLevelNotice(levelId: Long) {
        SoraLog.info("ugcLevelNotice: levelId = $levelId")
        mMainViewModel?.loadUgcStageInfo(levelId)
    }

    override fun updatePlugin(patch: File, version: Long, patchInfo: String, updatePluginCallback: UpdatePluginCallback) {
    }

    override fun updateSdk(patchVersion: String, workPath: String, updateFile: String, updatePluginCallback: UpdatePluginCallback) {
    }

    /**
     * 恢复语音
     */
    open fun voxResume() {
        TorviNorHolderFactory.getTorviNorHolder()?.voxResume()
    }

    /**
     * 暂停语音
     */
    open fun voxPause() {
        TorviNorHolderFactory.getTorviNorHolder()?.voxPause()
    }

    //绑定视图模型并监听码率变化
    override fun init(
        viewModel: ViewModel,
        transNo: String,
        enableSuperResolution: Boolean
    ) {
        // Binds a session. A view model that is not a PlayCenterViewModel returns before anything
        // changes. Otherwise reset runs first; then the view model, transNo and flag are stored, a
        // ReconnectManager is built and a bitrate observer is attached.
        if (m__m?.isRedirect("6983c11c", 43) == true) {
            m__m?.invocationDispatch("6983c11c", 43, this, viewModel, transNo, enableSuperResolution)
            return
        }
        val mainViewModel: PlayCenterViewModel = viewModel as? PlayCenterViewModel
            ?: return
        // The reset must come before the assignments, since it nulls mMainViewModel and the other
        // fields set just below.
        resetMemberVariable()
        this.mMainViewModel = mainViewModel
        mDispatchTransNo = transNo
        mEnableSuperResolution = enableSuperResolution

        mReconnectManager = ReconnectManager(mainViewModel, this)

        mMainViewModel?.run {
            // The observer lives with the activity; each posted ml bean sets the coin threshold
            // and the bitrate.
            floatMlData.observe(
                activity
            ) {
                SoraLog.info("设置码率：$it")
                WalletDataCenter.setCoinThreshold(it.top)
                // Saved quality mode 2 uses the config's fluentBottom as the lower bound when a
                // bitrate config exists; mode 1, other modes and a missing config use the bean's
                // bottom. Bean bottom 2000, top 8000, fluentBottom 1000 and mode 2 give
                // setBitrate(1000, 8000).
                when (PreferenceStore.getInt(
                    activity,
                    "mihoyo_app_last_select_quality_mode"
                )) {
                    1 ->
                        setBitrate(it.bottom, it.top)
                    2 ->
                        CloudDefaultConfig.bitrateConfig?.let { config ->
                            setBitrate(config.fluentBottom, it.top)
                        } ?: setBitrate(it.bottom, it.top)
                    else -> setBitrate(it.bottom, it.top)
                }
            }
        }

        // Binding ends by turning auto-reconnect off and setting video screen 0.
        openAutoReconnectServer(false)
        setVideoScreen(0)
    }

    /**
     * Returns false unless redirected; the four methods below likewise do nothing, or return
     * false, unless redirected.
     */
    override fun canCloudSdkPatchAlert(): Boolean {
        if (m__m?.isRedirect("6983c11c", 48) == true) {
            return m__m?.invocationDispatch("6983c11c", 48, this, *EmptyArgs.EMPTY) as Boolean
        }
        return false
    }

    override fun showCloudSdkPatchDialogCallback() {
        if (m__m?.isRedirect("6983c11c", 49) == true) {
            m__m?.invocationDispatch("6983c11c", 49, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun uninstallPlugin() {
        if (m__m?.isRedirect("6983c11c", 45) == true) {
            m__m?.invocationDispatch("6983c11c", 45, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun processKeyEvent(event: KeyEvent): Boolean {
        if (m__m?.isRedirect("6983c11c", 101) == true) {
            return m__m?.invocationDispatch("6983c11c", 101, this, event) as Boolean
        }
        return false
    }

    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        if (m__m?.isRedirect("6983c11c", 100) == true) {
            return m__m?.invocationDispatch("6983c11c", 100, this, event) as Boolean
        }
        return false
    }

    override fun rfInterfereNotice() {
        if (m__m?.isRedirect("6983c11c", 104) == true) {
            m__m?.invocationDispatch("6983c11c", 104, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun cloudSdkExitGame() {
        if (m__m?.isRedirect("6983c11c", 102) == true) {
            m__m?.invocationDispatch("6983c11c", 102, this, *EmptyArgs.EMPTY)
            return
        }
    }

    /** The player's play info for the tap, from its tap source. */
    var playInfo: Pair<TapSource, String>? = null

    /** The net figures the player starts from (default) and its latest (current): rtt, bandwidth. */
    var defaultNetParams: Triple<Int, Int, String>? = null
    var currentNetParams: Pair<Int, Int>? = null

    /** The best RTT of the last TCP ping of the nodes, when one was made. */
    var lastTcpPingRtt: Int? = null

    /** The keyboard/mouse config the player maps keys with, and the view that shows its keys. */
    private var keyBoardConfigPath: String = ""
    var keyboardMouseView: View? = null

    fun setPlayInfoInfo(source: TapSource, tapShortId: String) {
        playInfo = source to tapShortId
    }

    fun supportKeyboardMouseView(view: View) {
        keyboardMouseView = view
    }

    /** Playing once the first frame is on screen. */
    fun isPlaying(): Boolean = isStartGameScreenSuccess

    /**
     * Snapshot of isPlaying taken at call time.
     */
    class PlayerState(val isPlaying: Boolean)

    fun currentState(): PlayerState = PlayerState(isPlaying())

    fun getCurrentStatus(): String = CloudPlayState.playState

    fun getTcpPingRtt(): Int? = lastTcpPingRtt

    fun setDefaultNetParams(rtt: Int, bandwidth: Int, diagnosisInfo: String) {
        defaultNetParams = Triple(rtt, bandwidth, diagnosisInfo)
    }

    fun setCurrentNetParams(rtt: Int, bandwidth: Int) {
        currentNetParams = rtt to bandwidth
    }

    fun setKeyBoardConfigPath(path: String) {
        keyBoardConfigPath = path
    }

    /** Keeps the session alive (the keep-alive timer runs) or lets it go idle. */
    fun setKeepAlive(on: Boolean) = keepAlive(!on)

    /**
     * Webview bookkeeping entry; the top entry's isFullscreen decides whether dialogs wait.
     */
    data class WebViewEntry(val name: String, val url: String, val isFullscreen: Boolean) {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        // Equality over name, url and isFullscreen, the same fields hashCode combines, so list
        // removal matches by value.
        override fun equals(other: Any?): Boolean {
            if (m__m?.isRedirect("383bb4bf", 10) == true) {
                return m__m?.invocationDispatch("383bb4bf", 10, this, other) as Boolean
            }
            if (this === other) {
                return true
            }
            if (other !is WebViewEntry) {
                return false
            }
            if (name != other.name) {
                return false
            }
            if (url != other.url) {
                return false
            }
            return isFullscreen == other.isFullscreen
        }

        override fun hashCode(): Int {
            if (m__m?.isRedirect("383bb4bf", 9) == true) {
                return m__m?.invocationDispatch("383bb4bf", 9, this, *EmptyArgs.EMPTY) as Int
            }
            // A 31-based combination: for equal names and urls, fullscreen and windowed entries
            // differ by exactly 1.
            return (name.hashCode() * 31 + url.hashCode()) * 31 + if (isFullscreen) 1 else 0
        }

        override fun toString(): String {
            if (m__m?.isRedirect("383bb4bf", 8) == true) {
                return m__m?.invocationDispatch("383bb4bf", 8, this, *EmptyArgs.EMPTY) as String
            }
            // Prints the label WebViewInfo, not the class name WebViewEntry.
            return "WebViewInfo(name=$name, url=$url, isFullscreen=$isFullscreen)"
        }
    }
}
