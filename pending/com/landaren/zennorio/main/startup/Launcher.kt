/*
 * Runs a cloud game launch as an ordered chain of startup tasks and keeps a single `launching`
 * flag so that only one launch runs at a time. `launch` sets the flag and builds the chain, which
 * ends in either `LaunchSuccessHandler` or `LaunchErrorHandler`. On success the handler resolves
 * the node and dispatch data and opens the game activity; one second later `PostLaunchRunnable`
 * clears the flag. On failure the error handler reports and shows the error, then either clears
 * the flag or passes area errors to `AreaErrorHandler`, which may restart the flow.
 */
package com.landaren.zennorio.main.startup

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import c9.ProgressTracker

import com.landaren.zennorio.app.CloudApplication
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.main.startup.task.CheckNetworkTypeTask
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLauncherError
import com.landaren.zennorio.track.TrackStartGame
import com.landaren.gamecloud.playcenter.main.MainActivity

import i6.GameSession
import i6.GameIds
import i6.AlertManager
import i6.LaunchPrecheck

import m6.GameFlags

import n6.AppUtils
import n6.EventDispatcher

import p6.CloudDialog

import p7.LaunchChain

import r7.StartupManager
import r7.ToastUtil

import s7.ValidateLaunchTask
import s7.PrepareSessionTask
import s7.FetchNodeTask
import s7.DispatchTask
import s7.WaitQueueTask
import s7.CostNoticeTask
import s7.FinishTask
import s7.DirectLinkTask
import s7.CheckStatusTask
import s7.EnqueueTask
import s7.SdkSetupTask
import s7.SdkLoginTask
import s7.PostDispatchTask

import t7.MiHoYoCheckTask
import t7.SelectNodeTask
import t7.ConfirmNodeTask

import d8.TrackReporter

import db.LogUtils

import a1.LocalizedText

import n7.AreaErrorHandler

import z6.ResetStateEvent

import uf.LaunchErrorListener

/**
 * @Description: 启动游戏，在这里完成相关的 SDK 启动和接口请求等
 */
object Launcher {
    /**
     * Guards against concurrent launches; set in `launch` and cleared by `PostLaunchRunnable`, by
     * the error handler, or by `resetLaunching`. It is a plain field, so it is only consistent
     * when read and written from one thread.
     */
    private var launching = false
    /**
     * Request code used when the game activity is started for a result from the main activity.
     */
    private const val REQUEST_CODE = 0x01
    /**
     * Failure codes that the error handler compares by `value`, not by ordinal; the numbers skip
     * 24–26 and 30, so the ordinal and the value differ from `CLOUD_PATCH_UPDATED` onward.
     */
    enum class LauncherError(val value:Int){
        NONE(0),
        CANCEL_LOGIN(1),
        GAME_TOKEN_FAIL(2),
        SDK_LOGIN_FAIL(3),
        TIME_NOT_ENOUGH(4),
        WALLET_REQUEST_ERROR(5),
        NOT_ALLOW_USE_MOBILE(6),
        FETCH_NODE_FAIL(7),
        DISPATCH_FAIL(8),
        GAME_MAINTAIN(9),
        BAD_NETWORK(10),
        SERVER_NOT_AVAILABLE(11),
        ENQUEUE_QUIT(12),
        COST_NOTICE_CANCEL(13),
        NEED_UPGRADE(14),
        WELINK_INIT_ERROR(15),
        SELECT_NODE_CANCEL(16),
        CHECK_STATUS_REQUEST_FAILED(17), // 查询游戏状态失败
        ERROR_COIN_OWED(18), // 欠费
        ERROR_REQUEST_TIME_OUT(19),
        ERROR_ENQUEUE_FAILED(20),
        ERROR_GET_NODES_INFO(21),
        ERROR_ACCOUNT_INVALID(22),
        ERROR_QUERY_LIMITED(23), // 超过查询队列限制
        CLOUD_PATCH_UPDATED(27),
        SELECT_COINS_QUEUE_CANCEL(28),
        PRE_DISPATCH_VERIFY(29),
        FILTER_RESOLUTION_FAILED(31), //根据分辨率过滤节点为空
        ERROR_AREA_INVALID(32)
    }

    /**
     * 直接调用游戏启动流程
     * @param context 游戏启动的 context 对象
     * @param gameBiz 游戏 Biz
     */
    fun launch(context: Context,
               gameBiz: String,
               autoRecommend: Boolean,
               entrance: Int,
               showLaunchingToastDelay:Long = 0L,
               onGameStarted: () -> Unit = DefaultStartedCallback) {
        // The precheck runs on every call, even when a launch is already in progress and the call
        // returns early.
        LaunchPrecheck.execute()
        if (launching) {
            // While a launch is running, a repeated call only shows a toast after the given delay
            // (0 ms by default) and starts nothing.
            ToastUtil.showDelayed(showLaunchingToastDelay)
            return
        }
        // The flag is set before the flow starts, so a second call made while the chain is still
        // running is rejected.
        launching = true
        startLaunchFlow(context, gameBiz, autoRecommend, entrance, onGameStarted)
    }

    private fun startLaunchFlow(
        context: Context,
        gameBiz: String,
        autoRecommend: Boolean,
        entrance: Int,
        onGameStarted: () -> Unit = DefaultLaunchCallback,
    ) {
        GameFlags.setPreLaunch(false)
        GameSession.setGameBiz(gameBiz)
        // The session id is the generated id plus the current millis; for example, generate()
        // returning "abc" at 1000 ms gives "abc_1000". The id is rebuilt on every flow start,
        // including restarts.
        val sessionId = "${GameIds.generate()}_${System.currentTimeMillis()}"
        GameSession.setEntrance(entrance)
        TrackReporter.track(ActionType.START_GAME, TrackStartGame(sessionId, GameSession.getAreaCode()))
        GameSession.setStage(3)
        //重置进度条
        ProgressTracker.reset()
        // A fresh `LaunchInfo` carries the biz, the recommend flag and the session id through
        // every task in the chain.
        val launchInfo = LaunchInfo(gameBiz, autoRecommend, sessionId, 0, 0, false)
        // 启动游戏主流程
        val chain = LaunchChain(context, LaunchSuccessHandler(context, onGameStarted),
            LaunchErrorHandler(sessionId, context, gameBiz, autoRecommend, entrance, onGameStarted))
            .add(ValidateLaunchTask())
            .add(PrepareSessionTask())
        if ("examplecorp" == "examplecorp") {
            chain.add(MiHoYoCheckTask())
        }
        chain.add(FetchNodeTask())
            .add(DispatchTask())
            .add(WaitQueueTask())
            .add(CostNoticeTask())
            .add(CheckNetworkTypeTask())
            .add(FinishTask())
        if ("examplecorp" == "examplecorp") {
            // The direct-link task is added only when the device is on a mobile network and the
            // debug preference is true; otherwise the node selection and confirmation tasks are
            // added in that order.
            val debugDirectLink = SPUtils.getPreferences().getBoolean("debug_enable_directly_link", false)
            if (AppUtils.isMobileNetwork(context) && debugDirectLink) {
                chain.add(DirectLinkTask())
            } else {
                chain.add(SelectNodeTask())
                chain.add(ConfirmNodeTask())
            }
        } else {
            chain.add(SdkLoginTask())
            chain.add(SdkSetupTask())
        }
        chain.add(CheckStatusTask())
            .add(EnqueueTask())
            .add(PostDispatchTask())
            .start(0, launchInfo)
    }

    /**
     * Passes the dispatch result to the game activity through intent extras; the callback runs
     * right after the start request, not after the activity is visible.
     */
    fun startGameActivity(
        context: Context,
        sdkMsg: String,
        transNo: String,
        costMethod: Int,
        enableSuperResolution: Boolean,
        onGameStarted: () -> Unit = IgnoreDefaultCallback.INSTANCE
    ) {
        val intent = Intent(context, MainActivity::class.java)
            .apply {
                putExtra("mihoyo_app_wl_dispatch", sdkMsg)
                putExtra("mihoyo_app_wl_dispatch_trans_no", transNo)
                putExtra("mihoyo_app_dispatch_cost_method", costMethod)
                putExtra("mihoyo_app_dispatch_super_resolution", enableSuperResolution)
            }
        (context as? MiHoYoCloudMainActivity)?.startActivityForResult(intent, REQUEST_CODE) ?: context.startActivity(intent)
        onGameStarted()
        // Clears the launch state after 1000 ms, so a `launch` call within that second still only
        // gets the toast.
        AppUtils.mainHandler().postDelayed(PostLaunchRunnable, 1000)
    }

    /**
     * No-op default for `launch`; it is a distinct object from the defaults of `startLaunchFlow`
     * and `startGameActivity`.
     */
    object DefaultStartedCallback : () -> Unit {
        override fun invoke() {}
    }

    /**
     * No-op default used when `startLaunchFlow` is called without a callback.
     */
    object DefaultLaunchCallback : () -> Unit {
        override fun invoke() {}
    }

    class LaunchSuccessHandler(
        private val context: Context,
        private val onGameStarted: () -> Unit
    ) : Function2<LaunchInfo, LaunchChain, Unit> {
        /**
         * The node comes from the dispatch finish result only if it has a node id and at least one
         * alias. For example, with id "n1", an empty alias and i18n key "k", it uses "n1" and the
         * localized text of "k". With an id but no alias at all, it falls back to the selected
         * node.
         */
        override fun invoke(data: LaunchInfo, chain: LaunchChain) {
            //统一LaunchSuccess后续处理流程
            if (!data.dispatch?.finish_result?.node_id.isNullOrEmpty() &&
                (!data.dispatch?.finish_result?.node_alias.isNullOrEmpty() ||
                    !data.dispatch?.finish_result?.node_alias_i18n.isNullOrEmpty())) {
                LogUtils.log("StartUpChain onSuccess: apply finish_result node")
                GameSession.setNodeId(data.dispatch?.finish_result?.node_id ?: "")
                ProgressTracker.setNodeAlias(
                    data.dispatch?.finish_result?.node_alias_i18n?.takeIf { it.isNotEmpty() }
                        ?.let { LocalizedText.text(it) }
                        ?: data.dispatch?.finish_result?.node_alias ?: ""
                )
            } else {
                LogUtils.log("StartUpChain onSuccess: apply selectedNode")
                GameSession.setNodeId(data.selectedNode?.nodeId ?: "")
                ProgressTracker.setNodeAlias(
                    data.selectedNode?.nodeAliasI18n?.takeIf { it.isNotEmpty() }
                        ?.let { LocalizedText.text(it) }
                        ?: data.selectedNode?.nodeName ?: ""
                )
            }
            // Unlike the node id, the session id always comes from the finish result, and it is
            // empty when there is none.
            GameSession.setSessionId(data.dispatch?.finish_result?.session_id ?: "")
            ProgressTracker.setSelectedNodeId(data.selectedNode?.nodeId ?: "")
            if (data.skipCostNotice) {
                // A skipped cost notice moves the session to stage 2 instead of the stage 3 set at
                // flow start.
                GameSession.setStage(2)
            }
            ProgressTracker.recordDispatchInfo(
                data.dispatch?.finish_result?.sdk_msg ?: "",
                System.currentTimeMillis(),
                data.transNo,
                data.dispatch?.finish_result?.cost_method ?: 0,
                data.superResolutionSupported
            )
            startGameActivity(
                context = context,
                sdkMsg = data.dispatch?.finish_result?.sdk_msg ?: "" ,
                transNo = data.transNo,
                costMethod = data.dispatch?.finish_result?.cost_method ?: 0,
                enableSuperResolution = data.superResolutionSupported,
                onGameStarted = onGameStarted
            )
        }
    }

    /**
     * Holds the original launch arguments so that the relauncher can rebuild the same flow after
     * an error.
     */
    class LaunchErrorHandler(
        private val sessionId: String,
        private val context: Context,
        private val gameBiz: String,
        private val autoRecommend: Boolean,
        private val entrance: Int,
        private val onGameStarted: () -> Unit
    ) : LaunchErrorListener {
        override fun invoke(reason: Int, message: String, trackReport: Boolean, chain: LaunchChain) {
            // Marks the pre-launch state again so that later code sees no launch in progress;
            // reporting is skipped when the task asks for no tracking.
            GameFlags.setPreLaunch(true)
            if (trackReport) {
                TrackReporter.track(ActionType.PLAYER_START_GAME_FAILED, TrackLauncherError(reason, sessionId))
            }
            AlertManager.get().show(AlertSerial.LAUNCH_GAME_ERROR, "启动游戏失败（$reason）", reason)
            LogUtils.log("Launcher error , reason : ${reason} , message : ${message}")
            if (message.isNotEmpty()) {
                // Shows the dialog on the top activity if it is still alive; otherwise `context`
                // must be an `AppCompatActivity`, or the cast throws.
                val starter = CloudApplication.app.topActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
                    ?: context as AppCompatActivity
                CloudDialog(starter).apply {
                    setTitleText(LocalizedText.text("launch_game_error"))
                    setMessage(message)
                    setPositiveButton(LocalizedText.text("ok"))
                    setOutsideTouchCancelable(false)
                    setCancelable(false)
                    show()
                }
            }
            // Restarts from a cleared-top main activity with a new session id; `launching` stays
            // true because a new flow is about to run.
            val relauncher: () -> Unit = {
                context.startActivity(Intent(context, MiHoYoCloudMainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP })
                startLaunchFlow(context, gameBiz, autoRecommend, entrance, onGameStarted)
            }
            // Captured and set by the first `AreaErrorHandler` callback; `handleStart` reads it
            // later to decide whether to relaunch.
            var handledByServer = false
            when (reason) {
                LauncherError.ERROR_AREA_INVALID.value -> {
                    // Relaunches when the server handled the error or the game id changed; when
                    // the id is unchanged it clears the flag and shows the area-list failure
                    // dialog instead.
                    val handleStart = { prevGameId: String, nextGameId: String ->
                        if (handledByServer || prevGameId != nextGameId) {
                            relauncher()
                        } else {
                            launching = false
                            val starter = CloudApplication.app.topActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
                                ?: context as AppCompatActivity
                            CloudDialog(starter).apply {
                                setTitleText(LocalizedText.text("launch_game_error"))
                                setMessage(LocalizedText.text("area_get_area_list_fail"))
                                setPositiveButton(LocalizedText.text("ok"))
                                setOutsideTouchCancelable(false)
                                setCancelable(false)
                                show()
                            }
                        }
                    }
                    // The flag-clearing callback and the error callback cover the remaining
                    // outcomes; a thrown error still leads to a relaunch.
                    AreaErrorHandler.handle(context, sessionId, "", { handledByServer = true }, handleStart, { launching = false }, { _: Throwable ->
                        relauncher()
                    })
                }
                else ->  {
                    // For every other error code the launch simply ends, so the user can start
                    // again.
                    launching = false
                }
            }
        }
    }

    /**
     * Runs 1000 ms after the game activity start: it resets and releases the startup manager,
     * posts a reset event, and only then clears the flag.
     */
    private object PostLaunchRunnable : Runnable {
        override fun run() {
            StartupManager.reset()
            StartupManager.release()
            EventDispatcher.post(ResetStateEvent())
            // 启动结束
            launching = false
        }
    }

    /**
     * Singleton no-op callback that `startGameActivity` uses by default; it can only be reached
     * through `INSTANCE`.
     */
    class IgnoreDefaultCallback private constructor() : () -> Unit {
        companion object {
            val INSTANCE = IgnoreDefaultCallback()
        }

        override fun invoke() {

        }
    }

    /**
     * Lets outside code clear the guard, for example after the game activity returns.
     */
    fun resetLaunching() {
        launching = false
    }

    fun isLaunching() = launching
}
