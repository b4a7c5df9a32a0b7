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
import util2.isEmptyText
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Collections
import java.util.Stack
import org.json.JSONObject

/**
 * Patched methods are routed through m__m: when a director is installed and claims a method's
 * index, the call goes to it and the local body is skipped.
 */
abstract class BaseSdkHolder : SdkHolderService {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        const val SP_KEY_FIRST_SELECT_FLUENCY_PRIORITY_TIP_HAS_SHOWN =
            "key_first_select_fluency_priority_tip_has_shown"

        const val SP_KEY_FRESHER_WIZARD_HAS_SHOWN =
            "key_fresher_wizard_has_shown"

        const val INPUT_NAME_DEFAULT = "input_name_default_1024_112233"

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

        const val WEB_VIEW_ANIMATIONS_ENABLE = "info_web_view_animation_enable"

        const val RECONNECT_TIME = 60000L
    }



    private val KIBANA_BLACK_LIST_FUNC = listOf(
        "cloud_transmit_data",

        "cloud_set_data",

        "cloud_get_data",
    )

    private val KIBANA_BLACK_LIST_SDK_FUN = listOf(
        "login_enter_game",
        "login_will_enter_game",
    )

    private var keepAliveTimer: W8.c_2? = null
    private var gameKeepAliveTimer: W8.c_2? = null
    private var debugKeepAliveTimerDisposable: W8.c_2? = null
    private var mReconnectManager: ReconnectManager? = null

    private var mBackToAppTimestamp: Long? = null
    private var mRetryLoadingDialog: LoadingNoticeDialog? = null

    var surfaceView: FrameLayout? = null

    private var mNoOperationTimekeepingStartTime = -1L
    private var mNoOperationTimekeeping: Boolean = false

    protected var mBackgroundTriggerCode: Int? = null
    protected var mMainViewModel: PlayCenterViewModel? = null
    protected var mOpenGameKeepAliveBean: GameKeepAliveBean? = null
    private var mMaxKeepAliveCount: Int = 5
    private var mMaxGameKeepAliveCount: Int = 15
    protected var mKeepAliveTime: Int = 5
    private var mDispatchTransNo: String? = null

    protected var configGamepadEnable = false
    protected var isGamepadEnable = false
    protected var lastGamepadToastTime = 0L
    var mGamepadType : GamepadType = GamepadType.PS4

    /**
     * Read once when the holder is built. The queues below take this length only when they are
     * first created, so later changes to the value do not resize them.
     */
    private var mBadNetworkQueueLength = Box.getInt("length_point_queue", 180)
    private var mBadNetworkQueue: PointCheckQueue? = null
    private val mBadNetworkTipQueue: TipQueue = TipQueue("bad_network")

    private var mBadNetworkQueueV2: PointCheckQueue? = null
    private val mBadNetworkTipQueueV2: TipQueue = TipQueue("bad_network_v2")
    private var mBadNetworkQueueV2Count: Int = 0

    private var mBadNetworkRatio = Box.getFloat("ratio_show_bad_network_tip", 0.6f)
    private var mEnableBadNetworkTip = Box.getBoolean("enable_bad_network_tip", false)

    private var mWebViewLoaded: MutableList<WebViewEntry> = mutableListOf()
    private var mWebViewStack: Stack<WebViewEntry> = Stack()

    private var mShowDialogBlock: () -> Unit = {}

    private var mBadPerformanceQueue: PointCheckQueue? = null
    private val mBadPerformanceTipQueue: TipQueue = TipQueue("bad_performance")

    private var mGameEventKeepAliveWebViewName = ""

    private var firstUseGamepadDialog:GamepadTipsDialog ?= null

    private var mIsRetryDispatchGameWithCloudPass = false

    /**
     * Single calls on this set are synchronized, but iterating over it still needs a manual lock
     * on the set.
     */
    private var mGameDataReportFilterSet: Set<Long> = Collections.synchronizedSet(mutableSetOf())

    private var mEnableSuperResolution = false

    private var isStartGameScreenSuccess = false

    private var mIsInBackground = false

    var lastLoginPayIndex = -999999

    private fun applyAidGraphicsMode() {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 68)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 68, this)
            return
        }

        // Per-user overrides apply only on mobile devices.
        if(!AppConfig.isMobileDevice) {
            return
        }

        val mapStr = Box.getString("aid_graphics_mode_map", "")
        if (isEmptyText(mapStr)) {
            return
        }

        // The expected shape is {"android": {"<userId>": {"graphics_mode": n, "fps": n}}}. Any
        // parse or apply error is logged and swallowed, and whatever was already applied stays in
        // place.
        try {
            val root = JSONObject(mapStr)
            val androidConfig = root.optJSONObject("android")
            if (androidConfig == null) {
                SoraLog.debug("applyAidGraphicsMode: no android config")
                return
            }

            val aid = UserSession.userId
            val aidConfig = androidConfig.optJSONObject(aid)
            if (aidConfig == null) {
                SoraLog.debug("applyAidGraphicsMode: aid = $aid not in map")
                return
            }

            // In the config, -1 for graphics_mode and 0 for fps mean "leave unchanged". A missing
            // key falls back to the same values.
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
            SoraLog.error("applyAidGraphicsMode: parse failed, ${e.message}")
        }
    }

    private fun checkBadNetwork(record: TelemetryRecord) {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 81)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 81, this, record)
            return
        }
        // Any length outside 1..600 or any ratio outside 0..1 disables the check entirely.
        if (mEnableBadNetworkTip.not()
            || (mBadNetworkQueueLength <= 0) || (mBadNetworkQueueLength > 600)
            || (mBadNetworkRatio < 0 || mBadNetworkRatio > 1)
        ) {
            return
        }

        if (mBadNetworkQueue == null) {
            mBadNetworkQueue = PointCheckQueue(mBadNetworkQueueLength, "BAD_NETWORK")
        }

        mBadNetworkQueue?.let { queue ->

            queue.addPoint(
                if (record.offset >= 3
                    || record.limit >= 3
                    || record.isEnabled
                ) {
                    SoraLog.info(
                        "BadNetwork : " +
                                "delayLevel = ${record.offset}, " +
                                "lossLevel = ${record.limit}, " +
                                "isBadFps = ${record.isEnabled}"
                    )
                    PointCheckQueue.PointHandle.BAD
                } else {
                    PointCheckQueue.PointHandle.GOOD
                }
            )
        }

        // The window is cleared whenever the ratio is exceeded, even if the tip queue then refuses
        // the tip. The next tip therefore needs a fresh window of bad points.
        if (mBadNetworkQueue?.exceedsRatio(mBadNetworkRatio) == true) {
            mBadNetworkQueue?.clear()
            if (mBadNetworkTipQueue.canShowTip()) {
                mBadNetworkTipQueue.enqueue(System.currentTimeMillis())

                mMainViewModel?.gameModeLiveData?.postStickyValue(getBadNetworkNoticeInfo())
            }
        }
    }

    private fun checkBadNetworkV2(record: TelemetryRecord) {
        val runtimeDirector = m__m
        if (runtimeDirector != null
            && runtimeDirector.isRedirect("6983c11c", 82)
        ) {
            runtimeDirector.invocationDispatch("6983c11c", 82, this, record)
            return
        }
        // Unlike the first version, this check ignores mEnableBadNetworkTip.
        if ((mBadNetworkQueueLength <= 0) || (mBadNetworkQueueLength > 600)
            || (mBadNetworkRatio < 0 || mBadNetworkRatio > 1)
        ) {
            return
        }

        // The counter is capped at 20 so it never grows unbounded. It only serves to skip the
        // first 10 records.
        if (mBadNetworkQueueV2Count < 20) {
            mBadNetworkQueueV2Count++
        }
        SoraLog.debug("checkBadNetworkV2: mBadNetworkQueueV2Count = $mBadNetworkQueueV2Count")
        
        // Records 1 to 10 are dropped. Points are added from the 11th record on.
        if (mBadNetworkQueueV2Count <= 10) {
            return
        }

        if (mBadNetworkQueueV2 == null) {
            // Uses the same tag as the first version, but keeps a separate window and tip queue.
            mBadNetworkQueueV2 = PointCheckQueue(mBadNetworkQueueLength, "BAD_NETWORK")
        }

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

        if (mBadNetworkQueueV2?.exceedsRatio(mBadNetworkRatio) == true) {
            mBadNetworkQueueV2?.clear()
            if (mBadNetworkTipQueueV2.canShowTip()) {
                mBadNetworkTipQueueV2.enqueue(System.currentTimeMillis())

                mMainViewModel?.gameModeLiveData?.postStickyValue(getBadNetworkNoticeInfoV2())
            }
        }
    }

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
            // Only the first entry is checked. An empty list falls through to the fps comparison.
            val bean = CloudDefaultConfig.mlBeanList.firstOrNull()
            if (bean == null || !bean.selected) {
                return true
            }
        }
        // Stored values of 0 or below are treated as 60. For example, last 60 and lowest 30
        // returns true, while both unset returns false.
        val lastSelectFps = PreferenceStore.getInt(activity, "mihoyo_app_last_select_fps")
            .takeIf { it > 0 } ?: 60
        val lowestFps = PreferenceStore.getInt(activity, "mihoyo_app_lowest_fps")
            .takeIf { it > 0 } ?: 60
        return lastSelectFps != lowestFps
    }

}
