package com.landaren.gamecloud.playcenter.third

import R8.z_2
import W8.c_2
import api.PingApi
import app.combo.CloudDefaultConfig
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.TorviNorManager
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.utils.NetStateManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog2.LoadingNoticeDialog
import java.lang.reflect.Method
import java.util.Stack
import java.util.concurrent.TimeUnit
import app.language2.LanguageManager
import lifecycle.bindDestroy
import app.log.SoraLog
import net.RetryDispatchEvent
import app.net.ServiceLocator
import res.R
import app.config3.SettingKeys
import app.playcenter.TipQueue
import app.util2.EventBus
import util.JsonParser
import util.isDebugEnabled
import util.isDebugPanelEnabled
import v9.b_2
import Shared.EmptyArgs

abstract class BaseSdkHolder : SdkHolderService {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * These keys are read by resetMemberVariable. The defaults apply when Box has no value,
         * for example a queue length of 180 points and a tip ratio of 0.6.
         */
        private const val KEY_LENGTH_POINT_QUEUE: String = "length_point_queue"
        private const val DEFAULT_LENGTH_POINT_QUEUE: Int = 180

        private const val KEY_ENABLE_BAD_NETWORK_TIP: String = "enable_bad_network_tip"
        private const val DEFAULT_ENABLE_BAD_NETWORK_TIP: Boolean = false

        private const val KEY_RATIO_SHOW_BAD_NETWORK_TIP: String = "ratio_show_bad_network_tip"
        private const val DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP: Float = 0.6f
    }

    /**
     * Matches only when the counts agree, so an empty list fits only a method with no parameters.
     * Each argument is then checked against its parameter type in order, and the first mismatch
     * returns false.
     */
    private fun paramsMatch(method: Method, list: List<Any>): Boolean {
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
                        // A primitive parameter matches only the exact primitive of the boxed
                        // argument, with no widening. For example, an Int fits an int parameter
                        // but not a long one, and a non-wrapper argument has no primitive type, so
                        // it never matches.
                        list[i]::class.javaPrimitiveType != cls
                    } else {
                        // Reference parameters use isInstance, so a subclass or implementing
                        // argument matches.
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

    var mDispatchTransNo: String? = null
    var mEnableSuperResolution: Boolean = false
    var mReconnectManager: ReconnectManager? = null
    /**
     * Reset restores this same sentinel value.
     */
    var lastLoginPayIndex: Int = -999999

    /**
     * 离开游戏无操作时间计时是否开始
     */
    var mNoOperationTimekeeping: Boolean = false

    /**
     * 离开游戏无操作时间计时开始的时间
     */
    var mNoOperationTimekeepingStartTime: Long = -1L

    /**
     * 返回app的时间戳
     */
    var mBackToAppTimestamp: Long? = null

    /**
     * 前后台状态触发码
     */
    var mBackgroundTriggerCode: Int? = null
    // 是否真正启动send play screen success
    var isStartGameScreenSuccess = false

    var mIsRetryDispatchGameWithCloudPass: Boolean = false

    /**
     * 弱网队列
     */
    var mBadNetworkQueueLength: Int = DEFAULT_LENGTH_POINT_QUEUE
    var mBadNetworkQueue: PointCheckQueue? = null
    val mBadNetworkTipQueue: TipQueue = TipQueue()
    var mBadNetworkRatio: Float = DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP
    var mEnableBadNetworkTip: Boolean = DEFAULT_ENABLE_BAD_NETWORK_TIP

    // 弱网队列v2
    var mBadNetworkQueueV2: PointCheckQueue? = null
    val mBadNetworkTipQueueV2: TipQueue = TipQueue()
    var mBadNetworkQueueV2Count = 0


    var mWebViewLoaded: MutableList<WebViewEntry> = mutableListOf()
    var mWebViewStack: Stack<WebViewEntry> = Stack()
    var mShowDialogBlock: () -> Unit = {}

    var mMainViewModel: PlayCenterViewModel? = null

    //卡顿检测
    val mBadPerformanceTipQueue: TipQueue = TipQueue()
    var mBadPerformanceQueue: PointCheckQueue? = null

    //是否启用手柄模式
    var configGamepadEnable: Boolean = false
    var isGamepadEnable: Boolean = false
    var mRetryLoadingDialog: LoadingNoticeDialog? = null
    var mGameEventKeepAliveWebViewName: String = ""

    var mGameDataReportFilterSet: MutableSet<Long> = mutableSetOf()

    var debugKeepAliveTimerDisposable: c_2? = null

    /**
     * Restores per-session defaults. The three bad-network settings are read again from Box on
     * every reset, so a changed value applies from the next reset.
     */
    private fun resetMemberVariable() {
        var runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6983c11c", 42) == true) {
            runtimeDirector.invocationDispatch("6983c11c", 42, this, *EmptyArgs.EMPTY)
        } else {
            isStartGameScreenSuccess = false
            // This must run while mMainViewModel is still set, because the next line drops the
            // reference.
            mMainViewModel?.setNeedsNotificationRefresh(false)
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
            // The tip queues are vals, so they are reset in place rather than replaced.
            mBadNetworkTipQueue.reset()
            mBadNetworkTipQueueV2.reset()
            mBadNetworkRatio =
                Box.getFloat(KEY_RATIO_SHOW_BAD_NETWORK_TIP, DEFAULT_RATIO_SHOW_BAD_NETWORK_TIP)
            mEnableBadNetworkTip =
                Box.getBoolean(KEY_ENABLE_BAD_NETWORK_TIP, DEFAULT_ENABLE_BAD_NETWORK_TIP)

            // New instances replace these collections rather than clearing them, so any holder of
            // the old list or stack keeps its contents.
            mWebViewLoaded = mutableListOf()
            mWebViewStack = Stack()
            mShowDialogBlock = {}

            // 卡顿检测队列
            mBadPerformanceQueue = null
            mBadPerformanceTipQueue.reset()

            //手柄模式是否启用
            isGamepadEnable = false
            mMainViewModel?.walletUpdateFlag?.value = false

            configGamepadEnable = CloudDefaultConfig.isGamepadEnabled()

            mGameEventKeepAliveWebViewName = ""

            // Cleared in place, unlike the web view collections above.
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
            // A retry already in flight makes later calls return here, before cloudSdkExitGame, so
            // the game is not exited twice.
            if (mIsRetryDispatchGameWithCloudPass) return
            cloudSdkExitGame()
            activity?.run {
                // Does nothing for a finishing or destroyed activity, and the retry flag stays
                // false, so a later call can still retry.
                if (isFinishing || isDestroyed) return@run
                mReconnectManager?.let {
                    if (it.isReconnecting()) {
                        it.cancel()
                    }
                }
                // The flag is set before the request is sent, so calls made while the request is
                // pending are ignored.
                mIsRetryDispatchGameWithCloudPass = true

                // 清除待接受的消息
                mMainViewModel?.pendingData?.postValue(null)

                mRetryLoadingDialog = LoadingNoticeDialog(
                    this,
                    title = LanguageManager.getText("playcard_ingame_redispatch_loading_title"),
                    cancelable = true,
                    cancelOnTouchOutside = true,
                    background = R.drawable.bg_comm_black_bg_round9,
                    color = R.color.white_alpha_100,
                    style = R.style.FadeAnimationDialog,
                    dotImg = R.drawable.loading_white
                ).apply { show() }
                // Clears the flag before the activity check, so a failure that arrives after the
                // activity is gone still lets later retries run.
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
                CloudDefaultConfig.getPaasDispatchBody()?.let { body ->
                    val observable = ServiceLocator.getService(PingApi::class.java)
                        .requestDispatch(body = body)
                        .applySchedulers()
                    val onResult = DispatchResultHandler(failure, this, this@BaseSdkHolder)
                    val onError = ErrorCallback(failure)
                    observable.E5(onResult, onError).bindDestroy(this)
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
            // Runs only with the gamepad float ball style enabled. The icon change is posted to
            // the UI thread because callers may be on other threads.
            if (mfloatBallGamePadStyleEnable) {
                activity?.runOnUiThread(object :
                    () -> Unit {
                    override fun invoke() {
                        applyFloatViewIconState()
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
            // Only the Hk4eGlobal setting disables the info web view animation before exit.
            if (SettingKeys.isHk4eGlobal()) {
                TorviNorManager.getInstance().invoke("info_web_view_animation_enable", "false", -1)
            }

            // exitGame is skipped when there is no account module, but the deferred deeplink and
            // gamepad-shown flag are still cleared.
            MHYCombo.accountModule()?.exitGame(ComboExitCallback())
            TorviNorHolderFactory.getTorviNorHolder()?.clearDeferredDeeplink()
            SettingKeys.setGamepadShown(false)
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
            // Runs only in debug builds. JSON that parses to null is dropped silently, and parse
            // exceptions propagate to the caller.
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
            // With no activity or the debug panel disabled, even a cancel request is ignored, so a
            // running timer keeps running.
            val activity = activity ?: return
            if (!activity.isDebugPanelEnabled()) {
                return
            } else {
                if (isDestroy) {
                    // Disposes only a live timer, so a repeated cancel is harmless.
                    debugKeepAliveTimerDisposable?.takeIf { !it.isDisposed }?.run {
                        dispose()
                    }
                    SoraLog.debug("Cancel debugKeepAlive.")
                    return
                }
                // An undisposed timer makes a start request a no-op, so repeated calls never stack
                // timers.
                debugKeepAliveTimerDisposable?.takeIf { !it.isDisposed }?.run {
                    SoraLog.debug("debugKeepAlive has started.")
                    return@debugKeepAlive
                }

                debugKeepAliveTimerDisposable = z_2.e3(
                    0,
                    30,
                    TimeUnit.SECONDS,
                    b_2.e()
                )
                    .R1(::onDebugKeepAliveDisposed)
                    .X1(object : (Long) -> Unit {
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
                    }).C5()
            }
        }
    }
}
