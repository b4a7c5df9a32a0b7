/*
 * Runs the queueing step of a game launch: reads the dispatch result on the LaunchInfo and either
 * fails, hands the launch straight to cancelLaunch, or starts a waiting queue. In the queued case
 * it shows the queue dialog and the floating queue, registers a foreground listener and an
 * Activity lifecycle listener, then polls the ticket through EnqueueTaskHelper until a success or
 * error callback ends the wait. Shared state lives in EnqueueTaskHelper (enqueuing,
 * lastEnqueueTime, queueHistory, lineQuitCount, queueInfoLiveData), which each exit path resets.
 * Every exit goes through fail or cancelLaunch, and onFailed and cancelLaunch both unregister the
 * lifecycle callbacks, cancel the floating queue and clear the ping observer.
 */
package app.launch.task

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Vibrator
import app.analytics.AdEventReporter
import config.AppConfig
import V3.EnqueueTaskHelper
import V3.FloatingEnqueueManager
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.launcher.GameLauncher
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import app.track.sendLog
import app.util2.JsonParser2
import app.util2.isEmptyText
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.areNotificationsEnabled
import com.landaren.zennorio.commonlib.utils.isAppInForeground
import com.landaren.zennorio.commonlib.utils.parseLongOrZero
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineQuit
import com.landaren.zennorio.track.TrackPlayerInLineFloatViewPageEnd
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import startup.ping.PingServerManager

/**
 * 排队Task
 */
class EnqueueTask : LauncherTaskBase() {

    /**
     * 排队状态切换监听器，检索到APP状态切换后发送当前的排队进度到通知中心
     */
    private var queueListener: QueueNotifier? = null

    /**
     * 监听 Activity 的生命周期
     */
    private val lifecycleCallbacks = ActivityLifecycleListener()

    /**
     * The MissingPermission suppression covers the Vibrator call in the poll success callback
     * below.
     */
    @SuppressLint("MissingPermission")
    override fun execute(context: Context, info: LaunchInfo) {
        // When m__m is set and isRedirect returns true for this id and index, the call is handed
        // to invocationDispatch and the body below is skipped; every overridden method here
        // repeats this guard with its own index.
        m__m?.let {
            if (it.isRedirect("-70fdc865", 1)) {
                it.invocationDispatch("-70fdc865", 1, this, context, info)
                return
            }
        }

        //关闭排队时间计算
        EnqueueTaskHelper.stopEstimateTimer()

        // A null dispatch skips the whole block and the elvis at the end fails the launch with
        // DISPATCH_FAIL.
        info.dispatch?.let { result ->
            val binding = result.result_code == DispatchResultCode.QUEUED.name
            // UNAVAILABLE fails with a localized tip, QUEUED starts the queue, and any other
            // result code goes straight to cancelLaunch with the unchanged info.
            when {
                result.result_code == DispatchResultCode.UNAVAILABLE.name -> {
                    //排队不可用
                    fail(
                        LauncherError.SERVER_NOT_AVAILABLE.value,
                        LanguageManager.getText("zennorio_queue_tip")
                    )
                }

                // binding is true only when result_code equals the QUEUED name, so this branch
                // runs only for a queued dispatch.
                binding -> {
                    //接口未返回排队信息
                    if (result.queue_info == null) {
                        // A queued result with no queue_info can't drive the dialog or polling, so
                        // it fails before any queue state is set.
                        fail(LauncherError.ENQUEUE_QUIT.value)
                        return
                    }

                    //需要排队，开始展示排队
                    EnqueueTaskHelper.enqueuing = true
                    // postValue delivers the null asynchronously on the main thread, so observers
                    // see it after this method continues.
                    GameLauncher.launchCallback?.eventLiveData?.postValue(null)
                    MHYCombo.attributionModule()?.reportAttribution("cloud_event_2", emptyMap())

                    // Overseas builds send the same "cloud_event_2" event to a second reporter as
                    // well.
                    if(AppConfig.isOversea){
                        AdEventReporter.logEvent("cloud_event_2", null)
                    }
                    WalletDataCenter.setMaxAttempts(1)
                    // This timestamp is the start point for useTime in both poll callbacks, so it
                    // must be set before polling starts.
                    EnqueueTaskHelper.lastEnqueueTime = System.currentTimeMillis()

                    val queueInfo = result.queue_info!!
                    // The estimate timer was stopped at the top of execute; it is checked again
                    // here with the fresh queue info.
                    EnqueueTaskHelper.checkEstimateTimer(context, queueInfo, info)

                    //排队AppBar和排队通知
                    EnqueueTaskHelper.showQueueDialog(context, info, result.queue_info) {
                        queueListener?.let {
                            AppForegroundTracker.instance.removeListener(it)
                        }
                        // Quitting from the dialog removes the foreground listener first, so no
                        // background notification is posted after the launch has failed.
                        fail(LauncherError.ENQUEUE_QUIT.value)
                    }

                    //悬浮窗排队
                    FloatingEnqueueManager.startEnqueue(context, info, result.queue_info!!) { success, milestone, lastResp ->
                        EnqueueTaskHelper.enqueuing = false
                        //退出排队
                        if (success) {
                            //抢占成功，关闭弹窗
                            ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.sendLog(TrackPlayerInLineFloatViewPageEnd(
                                    info.transNo,
                                    "hk4e_global",
                                    result = milestone
                                )
                            )
                            // Copies the launch fields from info but replaces dispatch with the
                            // latest response, so cancelLaunch works from the final queue result.
                            val launchInfo = LaunchInfo(
                                gameBiz = info.gameBiz,
                                autoRecommend = info.autoRecommend,
                                transNo = info.transNo,
                                streamingWidth = info.streamingWidth,
                                streamingHeight = info.streamingHeight,
                                superResolutionSupported = info.superResolutionSupported,
                                selectedNode = info.selectedNode,
                                walletInfo = info.walletInfo,
                                dispatch = lastResp
                            )
                            //成功的话执行取消排队逻辑
                            cancelLaunch(launchInfo)
                        } else {
                            // On a floating queue failure the same end-of-page event is logged as
                            // on success, then the task fails with COST_NOTICE_CANCEL and a
                            // localized timeout text.
                            ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.sendLog(TrackPlayerInLineFloatViewPageEnd(
                                    info.transNo,
                                    "hk4e_global",
                                    result = milestone
                                )
                            )
                            val message = LanguageManager.getText("launcher_enqueue_operation_timeout")
                            queueListener?.let {
                                AppForegroundTracker.instance.removeListener(it)
                            }
                            //超时退出排队
                            fail(LauncherError.COST_NOTICE_CANCEL.value, message)
                        }
                    }
                    // The dialog and floating callbacks above read queueListener when they run,
                    // not when they are defined, so they still find the instance stored here. It
                    // is added before polling starts and removed on dialog quit, on a floating
                    // queue's failure, on a poll response and in clearQueueState.
                    queueListener = QueueNotifier(result.queue_info)
                    AppForegroundTracker.instance.addListener(queueListener!!)
                    //监听用户是否回到 APP，退出的时候监听结束
                    CloudApplication.app.registerActivityLifecycleCallbacks(lifecycleCallbacks)

                    //设置当前状态为未请求排队结果
                    EnqueueTaskHelper.dispatched = false

                    //默认的时间间隔
                    EnqueueTaskHelper.retestIntervals = JsonParser2.toList(
                        Box.getString("enqueue_retest_config", "[-1, 10, 30]"),
                        Int::class.javaPrimitiveType!!
                    )

                    //重置重试时间
                    EnqueueTaskHelper.retestStartTime = -1

                    //轮训查询排队信息
                    EnqueueTaskHelper.scheduleTicketQuery(
                        context,
                        parseLongOrZero(result.queue_info!!.query_interval),
                        result.queue_info!!.ticket,
                        launchInfo = info,
                        onSuccess = { resp ->
                            val separator = resp.finish_result?.region_id ?: "-"
                            WalletDataCenter.setSeparator(separator)
                            val orderId = resp.finish_result?.queue_type ?: ""
                            WalletDataCenter.setOrderId(orderId)
                            val ringerMode =
                                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
                            SoraLog.debug("ringerMode = $ringerMode")
                            //震动配置开且非静音模式时震动
                            if (EnqueueTaskHelper.isVibrateEnabled() && ringerMode != AudioManager.RINGER_MODE_SILENT && isAppInForeground(context)) {
                                //震动 400 毫秒
                                try {
                                    // The vibration is wrapped in try/catch so a failing system
                                    // service only prints a stack trace and the success handling
                                    // goes on.
                                    val vibrator =
                                        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                    vibrator.vibrate(400L)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            queueListener?.let {
                                // After a poll result the foreground listener is removed, so going
                                // to the background no longer starts a progress notification.
                                AppForegroundTracker.instance.removeListener(it)
                            }
                            var currentTime = System.currentTimeMillis()
                            var waitedTime = (currentTime - EnqueueTaskHelper.lastEnqueueTime) / 1000
                            ActionType.PLAYER_LEFT_LINE.sendLog(TrackLineQuit(
                                    op = 1,
                                    useTime = waitedTime,
                                    line_num = resp.finish_result?.branch_queue_len ?: 0,
                                    _enqueue_node = resp.finish_result?.node_id ?: "",
                                    transno = info.transNo,
                                    nodeLag = WalletDataCenter.getStartTime(),
                                    nodeState = WalletDataCenter.getFailCount(),
                                    lineType = resp.finish_result?.queue_type ?: "",
                                    retry_times = if(EnqueueTaskHelper.queueHistory.isEmptyText()) "0" else EnqueueTaskHelper.queueHistory,
                                    ack_retry_times = EnqueueTaskHelper.lineQuitCount.toString(),
                                    line_change = WalletDataCenter.getVipLevel()
                                )
                            )
                            //停留的排位重置为0
                            EnqueueTaskHelper.queueHistory = ""
                            EnqueueTaskHelper.lineQuitCount = 0

                            if(!isAppInForeground(context)){
                                //通知权限打开
                                if(context.areNotificationsEnabled()){
                                    //打开消息队列监听
                                    EnqueueService.startFinish(context)
                                }else{
                                    //通知权限关闭，重置上次关闭时间
                                    SPUtils.getPreferences().edit().putLong("key_last_time_close", 0L).apply()
                                }
                            }
                            if(FloatingEnqueueManager.canShowFloating()){
                                // When the floating queue can be shown, it takes the success
                                // response and the dialog stays up; otherwise the floating queue
                                // is cancelled and the launch goes on through cancelLaunch.
                                FloatingEnqueueManager.onDispatchSuccess(context,resp)
                            }else {
                                // The LaunchInfo passed on copies every field from info but sets
                                // dispatch to the poll response resp.
                                FloatingEnqueueManager.cancelEnqueue(unregisterListener = true)
                                //取消排队弹窗，去获取 DD Ticket 信息
                                cancelLaunch(LaunchInfo(
                                    gameBiz = info.gameBiz,
                                    autoRecommend = info.autoRecommend,
                                    transNo = info.transNo,
                                    streamingWidth = info.streamingWidth,
                                    streamingHeight = info.streamingHeight,
                                    superResolutionSupported = info.superResolutionSupported,
                                    selectedNode = info.selectedNode,
                                    walletInfo = info.walletInfo,
                                    dispatch = resp
                                ))
                                // The dialog is dismissed only in this branch, after cancelLaunch
                                // has already run.
                                EnqueueTaskHelper.dismissQueueDialog()
                            }
                        },
                        onError = { code, msg ->
                            //请求出错，取消排队，关闭弹窗
                            var currentTime = System.currentTimeMillis()
                            var waitedTime = (currentTime - EnqueueTaskHelper.lastEnqueueTime) / 1000
                            val queueInfo = EnqueueTaskHelper.queueInfoLiveData.value
                            ActionType.PLAYER_LEFT_LINE.sendLog(TrackLineQuit(
                                    op = when(code){
                                        // The op value maps the error code for logging, for
                                        // example ERROR_CODE_QUERY_LIMITED (-65525) gives 9 and an
                                        // unlisted code gives 4; useTime is whole seconds, so a
                                        // 95,400 ms wait logs 95.
                                        ERROR_CODE_NO_SLOT -> 6
                                        -999 -> 3
                                        ERROR_CODE_QUERY_LIMITED -> 9
                                        ERROR_CODE_ACCOUNT_INVALID -> 8
                                        ERROR_CODE_AREA_INVALID -> 7
                                        else -> 4
                                  },
                                    useTime = waitedTime,
                                    line_num = queueInfo?.branch_queue_len ?: 0,
                                    _enqueue_node = queueInfo?.node_id ?: "",
                                    transno = info.transNo,
                                    nodeLag = WalletDataCenter.getStartTime(),
                                    nodeState = WalletDataCenter.getFailCount(),
                                    lineType = queueInfo?.queue_type ?: "",
                                    retry_times = if(EnqueueTaskHelper.queueHistory.isEmptyText()) "0" else EnqueueTaskHelper.queueHistory,
                                    ack_retry_times = EnqueueTaskHelper.lineQuitCount.toString(),
                                    line_change = WalletDataCenter.getVipLevel()
                                )
                            )

                            this@EnqueueTask.clearQueueState()

                            when (code) {
                                -110009 -> {
                                    //区域错误提示
                                    fail(LauncherError.ERROR_AREA_INVALID.value, "")
                                }
                                // The fail mapping below uses different keys from the op mapping:
                                // only ERROR_CODE_ENQUEUE_FAILED is a named constant, so a code
                                // such as ERROR_CODE_NO_SLOT logs op 6 but ends in the else branch
                                // with ENQUEUE_QUIT and msg.
                                ERROR_CODE_ENQUEUE_FAILED -> {
                                    //需要重新排队
                                    fail(LauncherError.ERROR_ENQUEUE_FAILED.value, msg)
                                }

                                -100 -> {
                                    //账号无效
                                    fail(LauncherError.ERROR_ACCOUNT_INVALID.value, "")
                                }
                                -1000 -> {
                                     // The -1000 case ignores msg and uses a localized dialog text
                                     // instead.
                                     fail(LauncherError.ERROR_QUERY_LIMITED.value, LanguageManager.getText("get_dispatch_ticket_info_429_dialog_content"))
                                }
                                -999 -> {
                                    //请求超时
                                    fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, "")
                                }
                                else -> {
                                    //其他错误，退出排队
                                    fail(LauncherError.ENQUEUE_QUIT.value, msg)
                                }
                            }
                        },
                    )
                }
                else -> {
                    //不需要排队，直接执行取消排队逻辑
                    cancelLaunch(info)
                }
            }
        } ?: fail(LauncherError.DISPATCH_FAIL.value)
    }

    /**
     * Cleanup runs after the base class has handled the failure, whatever the failure code or
     * whether the launch had started.
     */
    override fun onFailed(code: Int, message: String, isStarted: Boolean) {
        m__m?.let {
            if (it.isRedirect("-70fdc865", 4)) {
                it.invocationDispatch("-70fdc865", 4, this, code, message, isStarted)
                return
            }
        }
        // Force-cancels the floating queue with unregisterListener true, then unregisters the
        // Activity callbacks that execute registered.
        super.onFailed(code, message, isStarted)
        //需要强制取消掉悬浮窗
        FloatingEnqueueManager.cancelEnqueue(unregisterListener = true)
        //结束排队直接把 Activity 监听取消掉
        CloudApplication.app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)

        // Clearing queueInfoLiveData means a QueueNotifier that is still registered falls back to
        // its own constructor snapshot.
        EnqueueTaskHelper.queueInfoLiveData.postValue(null)
        // The ping observer is removed from PingServerManager and the field is set to null, so a
        // later queue starts with no observer left over.
        EnqueueTaskHelper.pingResultObserver?.let {
            PingServerManager.pingResultLiveData.removeObserver(it)
        }
        EnqueueTaskHelper.pingResultObserver = null
    }

    /**
     * Reached when no queue is needed, after a successful poll, or when the floating queue
     * succeeds, and in each case the base class runs before the queue state is reset.
     */
    override fun cancelLaunch(info: LaunchInfo) {
        m__m?.let {
            if (it.isRedirect("-70fdc865", 3)) {
                it.invocationDispatch("-70fdc865", 3, this, info)
                return
            }
        }
        super.cancelLaunch(info)
        // Resets the same shared state as onFailed, and also sets enqueuing false.
        EnqueueTaskHelper.enqueuing = false
        EnqueueTaskHelper.queueInfoLiveData.postValue(null)
        EnqueueTaskHelper.pingResultObserver?.let {
            PingServerManager.pingResultLiveData.removeObserver(it)
        }
        EnqueueTaskHelper.pingResultObserver = null
        //结束排队直接把 Activity 监听取消掉
        CloudApplication.app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        //对应的取消弹窗和通知
        FloatingEnqueueManager.cancelEnqueue(unregisterListener = true)
    }

    /**
     * 获得任务名称
     */
    override fun getTaskName(): String {
        // The fixed name "EnqueueTask" is returned unless the m__m guard redirects the call.
        m__m?.let {
            if (it.isRedirect("-70fdc865", 0)) {
                return it.invocationDispatch("-70fdc865", 0, this) as String
            }
        }
        return "EnqueueTask"
    }

    /**
     * 清除状态
     */
    private fun clearQueueState() {
        // Called only from the poll error callback, before fail is called with the mapped code.
        m__m?.let {
            if (it.isRedirect("-70fdc865", 2)) {
                it.invocationDispatch("-70fdc865", 2, this)
                return
            }
        }
        //关闭排队弹窗以及解绑对应的监听
        EnqueueTaskHelper.enqueuing = false
        // The listener is removed but queueListener keeps its reference; execute replaces it on
        // the next queue.
        queueListener?.let {
            AppForegroundTracker.instance.removeListener(it)
        }
        //停留的排位重置为0
        EnqueueTaskHelper.queueHistory = ""
        EnqueueTaskHelper.lineQuitCount = 0

        // The dialog is dismissed after the counters are reset, so the reset is already done when
        // the dialog closes.
        EnqueueTaskHelper.dismissQueueDialog()
    }

    /**
     * APP 回退到后台就显示排队通知
     */
    class QueueNotifier( val queueInfo: DispatchQueueInfo?) :
        AppForegroundTracker.ForegroundListener {
        /**
         * Returning to the foreground does nothing here.
         */
        override fun onForeground() {
        }

        /**
         * Each move to the background starts a progress notification built from the latest known
         * queue state.
         */
        override fun onBackground() {
            m__m?.let {
                if (it.isRedirect("2795f441", 1)) {
                    it.invocationDispatch("2795f441", 1, this)
                    return
                }
            }
            // The live queue info from polling wins over the snapshot taken at construction; if
            // both are null no notification is started.
            val currentInfo = EnqueueTaskHelper.queueInfoLiveData.value ?: queueInfo
            if (currentInfo == null) {
                return
            }
            // A missing display type is sent as UNSPECIFIED, and a null queueingLiveData value is
            // sent as false.
            EnqueueService.startProgress(
                CloudApplication.app,
                currentInfo.queued_progress_display
                    ?: QueuedProgressDisplayType.UNSPECIFIED.value,
                currentInfo.getWaitingTimeStr(),
                currentInfo.queue_rank,
                currentInfo.queue_length,
                EnqueueTaskHelper.queueingLiveData.value ?: false,
            )

        }

        /**
         * QueueNotifier has its own m__m, separate from the outer class's, and onBackground checks
         * it with its own id.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Of all the callbacks, only onActivityResumed does any work; it is registered in execute and
     * unregistered in onFailed and cancelLaunch.
     */
    class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {

        }

        /**
         * Each resumed Activity is passed to EnqueueTaskHelper while the queue is active.
         */
        override fun onActivityResumed(activity: Activity) {
            EnqueueTaskHelper.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {

        }
    }

    /**
     * The error code constants below are negative Int values compared against the code passed to
     * the poll onError callback.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 已经无可用 Slot 占用
         */
        const val ERROR_CODE_NO_SLOT = -65521

        /**
         * This constant is the only one used in both the op mapping and the fail mapping, and with
         * it fail gets ERROR_ENQUEUE_FAILED and passes msg through.
         */
        const val ERROR_CODE_ENQUEUE_FAILED = -65522

        const val ERROR_CODE_AREA_INVALID = -65523

        const val ERROR_CODE_ACCOUNT_INVALID = -65524

        const val ERROR_CODE_QUERY_LIMITED = -65525

    }
}
