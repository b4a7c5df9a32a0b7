/*
 * Runs a polled cloud-game queue from one shared object. scheduleTicketQuery waits the
 * server-given interval and then calls getDispatchTicketInfo, whose response goes to
 * handleTicketStatus; that method reschedules the poll, confirms a dispatch or reports an error
 * code. Ticket, interval, callbacks and retry counters are module-level vars, and the enqueuing
 * flag gates every reschedule, so quitQueue or reset stops the loop by clearing it and disposing
 * subscription. A fallback Timer flips queueingLiveData when the estimated wait is short, and
 * queueInfoLiveData feeds the dialog and floating views.
 */
package V3

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.api.PingApi
import config.AppConfig
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.utils.parseLongOrZero
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineQuit
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.LeaveQueueRequestBody
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint
import com.landaren.gamecloud.playcenter.bean.PaasDispatchRequestBody
import com.landaren.gamecloud.playcenter.bean.PreQueueSwitchRequestBody
import com.landaren.gamecloud.playcenter.bean.QueueRequestBody
import com.landaren.gamecloud.playcenter.bean.QueueResp
import com.landaren.gamecloud.playcenter.bean.QueueResultCode
import com.landaren.gamecloud.playcenter.bean.QueueType
import com.landaren.gamecloud.playcenter.entity.FloatMlRecyclerViewBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import io.reactivex.disposables.Disposable
import gameinfo.GameInfoManager
import app.netcall.ApiErrorHandler
import app.language2.LanguageManager
import app.log.SoraLog
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.input.UserSession
import app.net.ServiceLocator
import service.ServiceLocator as ServiceRegistry
import startup.ping.PingServerManager
import io.reactivex.Observable
import lifecycle.bindDestroy
import app.playcenter.SdkHolder
import app.combo.CloudDefaultConfig
import app.track.sendLog
import app.util2.JsonParser2 as JsonParser
import app.util2.NetworkStateMonitor
import app.util2.NotStickyLiveData
import app.util2.isDebugPanelEnabled
import app.util2.isEmptyText
import app.util2.mainHandler
import zennorio.web.ZennoRioComboWebManager
import app.dialog2.MessageRemarkDialog
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Every field here is process-wide, so state from one queue stays until reset, quitQueue,
 * resetDispatchState or recordPendingEntry clears it.
 */
object EnqueueTaskHelper {
    /**
     * Set by showQueueDialog and cleared by dismissQueueDialog; volatile so a write on one thread
     * is seen by the others.
     */
    @Volatile
    var queueDialog: EnqueueDialog? = null

    /**
     * Keeps the last ping observer so the next retest can detach it before registering its own;
     * without this each retest would add an observer that re-reports the queue again.
     */
    var pingResultObserver: Observer<String?>? = null

    /**
     * The one pending poll timer or request; every new schedule disposes it first, so at most one
     * query loop runs at a time.
     */
    var subscription: Disposable? = null

    /**
     * While false, scheduleTicketQuery returns at once and handleTicketStatus drops responses;
     * quitQueue and reset set it false.
     */
    var enqueuing = false

    /**
     * Set true on a SUCCESS status; while true requestDispatchToNode returns without sending.
     */
    var dispatched = false

    private var estimateTimer: Timer? = null

    /**
     * Mirrors whether estimateTimer is running so checkEstimateTimer never starts a second one.
     */
    private var estimating = false

    /**
     * Failed polls since the last delivered response; recordPendingEntry appends it to
     * queueHistory. Example: 3 failures then a response gives "3"; 2 more failures then a quit
     * gives "3,2".
     */
    private var pendingEntry = 0

    /**
     * 两次走查间隔
     */
    private var queryInterval = 0L

    /**
     * Stored by scheduleTicketQuery so the pay callback in showSpeedUpDialog can still reach the
     * selected node.
     */
    private var launchInfo: LaunchInfo? = null

    /**
     * 走查成功回调
     */
    private var successCallback: ((DispatchResp) -> Unit)? = null

    /**
     * 走查失败回调,参数1为错误码
     */
    private var errorCallback: ((Int, String) -> Unit)? = null

    /**
     * Consecutive poll failures; it goes back to 0 on any delivered response, on quit, or after
     * giving up at MAX_RETRY_COUNT.
     */
    private var retestCount = 0

    /**
     * Retries run every queryInterval seconds, so at an interval of 5 the loop gives up after
     * about 24 × 5 = 120 s of failures plus request time.
     */
    const val MAX_RETRY_COUNT = 24

    /**
     * Cleared together with lastDispatchResp by resetDispatchState.
     */
    private var dispatchCode: Int = 0

    /**
     * Built on SUCCESS in handleTicketStatus; cleared once confirmDispatch succeeds or on reset.
     */
    private var lastDispatchResp: DispatchResp? = null

    /**
     * Sent as ack_retry_times in the quit tracking event and zeroed right after.
     */
    var lineQuitCount: Int = 0

    /**
     * 当前排队信息
     */
    val queueInfoLiveData = NotStickyLiveData<DispatchQueueInfo>()

    /** The dispatch a finished queue led to; the floating queue counts down to it. */
    val dispatchRespLiveData = NotStickyLiveData<DispatchResp>()

    /**
     * 需要手动关闭的 Activity
     */
    private val keptActivities = mutableSetOf<Activity>()

    /**
     * 需要手动关闭的 Dialog
     */
    private val keptDialogs = mutableSetOf<Dialog>()

    val pendingTickets: MutableList<String> = ArrayList()

    /**
     * queue_type of the last dispatch request: the coin queue value for a speed-up, otherwise an
     * empty string.
     */
    var queueType: String = ""

    /**
     * Becomes true only when the fallback timer fires; stopEstimateTimer posts false, and the
     * value is also handed to EnqueueService.startProgress.
     */
    var queueingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    var lastEnqueueTime: Long = -1L

    /**
     * Last polled ticket; the speed retest reuses it to re-report the queue with a fresh ping
     * result.
     */
    private var ticket: String = ""

    /**
     * Comma-joined failure streaks, sent as retry_times ("0" when empty) and cleared in quitQueue.
     */
    var queueHistory: String = ""

    /**
     * 测速的时间间隔,单位秒
     */
    var retestIntervals: MutableList<Int> = mutableListOf(-1, 10, 30)

    /**
     * 首次测速时间，之后每次重新测速都从这个时间点开始计算
     */
    var retestStartTime = -1L

    /**
     * The preference flag persists, so the tip appears only once across launches.
     */
    fun showFloatingTipOnce() {
        if (!SPUtils.getPreferences().getBoolean("has_shown_enqueue_floating_tip", false)) {
            FloatingEnqueueManager.showTip(LanguageManager.getString("queue_tip_floating_success"))
            SPUtils.getPreferences().edit().putBoolean("has_shown_enqueue_floating_tip", true).apply()
        }
    }

    /**
     * retestIntervals is consumed from the front. Each entry is seconds since retestStartTime, and
     * -1 means run now. With [-1, 10, 30] the first call pings at once; later calls ping only
     * after 10 s, then 30 s from the first retest. Once the list is empty, nothing happens.
     */
    fun singleMachineRoomEnqueueSpeedRetest(context: Context) {
        // A lifecycle owner is needed to observe the ping result, so any other context skips the
        // retest.
        val activity = context as? AppCompatActivity ?: return
        val currentTime = System.currentTimeMillis()
        SoraLog.debug("singleMachineRoomEnqueueSpeedRetest gEnqueueRetestConfig = ${JsonParser.toJson(retestIntervals)}")
        retestIntervals.firstOrNull()?.let { intervalSeconds ->
            if (retestStartTime == -1L) {
                retestStartTime = currentTime
            }
            // Elapsed time is whole seconds by integer division: 9.9 s counts as 9, so a 10-second
            // entry keeps waiting.
            if (intervalSeconds == -1 || (currentTime - retestStartTime) / 1000 >= intervalSeconds) {
                // 每个间隔只测速一次
                retestIntervals.removeFirst()
                SoraLog.debug("EnqueueTaskHelper singleMachineRoomEnqueueSpeedRetest call getPingResult")
                // The result arrives through pingResultLiveData, which is observed below.
                PingServerManager.getPingResult(activity, 4, true)
                // Detach any earlier observer first, or a pending one could report twice.
                pingResultObserver?.let { PingServerManager.pingResultLiveData.removeObserver(it) }
                // The observer removes itself on its first delivery through pingResultObserver,
                // which by then points at this observer, so one ping gives one queue report.
                val observer = Observer<String?> { pingResult ->
                    pingResultObserver?.let { PingServerManager.pingResultLiveData.removeObserver(it) }
                    SoraLog.debug("EnqueueTaskHelper singleMachineRoomEnqueueSpeedRetest pingResultLiveDataObserver, pingResult = $pingResult")
                    // A null result stores an empty session id.
                    WalletDataCenter.setSessionId(pingResult ?: "")
                    // 带上新的测速结果重新上报排队
                    val body = QueueRequestBody("hk4e_global", ticket, pingResult)
                    val sign: String? = Tools.signNew(body.signMap, AppConfig.getSignKey())
                    body.sign = sign ?: ""
                    // Both result and error are ignored; this report never touches the poll loop
                    // or retry counters.
                    val disposable = applySchedulers(
                        ServiceLocator.create(PingApi::class.java).queue(body)
                    ).subscribe({ }, { })
                    disposable.bindDestroy(context as Context)
                }
                PingServerManager.pingResultLiveData.observe(activity, observer)
                pingResultObserver = observer
            }
        }
    }

    /**
     * Acknowledges a SUCCESS dispatch. sucCall receives the dispatch, and dispatch state is
     * cleared, only after the server accepts; a logged-out user or any API error gives errCall(0,
     * "").
     */
    @SuppressLint("CheckResult")
    fun confirmDispatch(
        context: Context,
        request: QueueRequestBody,
        dispatch: DispatchResp,
        sucCall: (DispatchResp) -> Unit,
        errCall: (Int, String) -> Unit
    ) {
        if (!UserSession.isLoggedIn) {
            errCall(0, "")
            return
        }
        applySchedulers(
            ServiceLocator.create(PingApi::class.java).dispatchConfirm(request)
        ).subscribe(
            {
                resetDispatchState()
                sucCall(dispatch)
            },
            ApiErrorHandler(false, false) { _, _, _ ->
                errCall(0, "")
            }
        )
    }

    /**
     * Each resumed activity is recorded so finishKeptActivities can close it later; the set
     * ignores repeats.
     */
    fun onActivityResumed(activity: Activity) {
        SoraLog.debug("activity resume $activity")
        keptActivities.add(activity)
    }

    /** 启动定时任务，间隔走查 */
    @SuppressLint("CheckResult")
    fun scheduleTicketQuery(
        context: Context,
        interval: Long,
        ticket: String,
        launchInfo: LaunchInfo,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit,
        isRetry: Boolean = false
    ) {
        SoraLog.debug("getDispatchTicketInfo interval111:$interval")

        // Dispose runs before the enqueuing check, so even a call made after quitting cancels the
        // old timer.
        subscription?.dispose() // 取消之前的走查
        if (!enqueuing) return
        if (!UserSession.isLoggedIn) {
            onError(0, "")
            return// 未登录状态不做排队处理
        }
        // Saved so the error path in getDispatchTicketInfo can reschedule with the same interval.
        queryInterval = interval
        this.ticket = ticket
        this.launchInfo = launchInfo
        successCallback = onSuccess
        errorCallback = onError
        // 需要重新测速时触发测速
        if (queueInfoLiveData.value?.retest == true && AppConfig.module_improvedSpeedTest) {
            singleMachineRoomEnqueueSpeedRetest(context)
        }
        // The timer counts whole seconds; an interval of 0 fires almost at once, for example when
        // query_interval failed to parse.
        val disposable = applySchedulers(
            Observable.timer(interval, TimeUnit.SECONDS)
        ).subscribe(
            {
                getDispatchTicketInfo(context, ticket, launchInfo, onSuccess, onError)
            },
            {
                onError(0, "")
            }
        )
        // 绑定生命周期
        subscription = disposable.bindDestroy(context)
    }

    /**
     * Dialogs added here are closed in bulk by dismissKeptDialogs.
     */
    fun keepDialog(dialog: Dialog) {
        SoraLog.debug("dialog we do not want to keep")
        keptDialogs.add(dialog)
    }

    /**
     * 预计时间过短时启动兜底计时
     */
    fun checkEstimateTimer(context: Context, queueInfo: DispatchQueueInfo, launchInfo: LaunchInfo) {
        // Works only before the fallback has fired; once queueingLiveData is true it stays true
        // until some stopEstimateTimer call.
        if (queueingLiveData.value == false) {
            // Example: with a bound of 1, a "TIME" display and waiting_time_min 0, the timer
            // starts if idle and the method returns; with waiting_time_min 3, or no display, the
            // timer is stopped.
            val boundBottom = Box.getInt("enqueue_estimated_time_bound_bottom", 1)
            if (queueInfo.queued_progress_display != null) {
                val display = queueInfo.queued_progress_display!!
                // A substring match, so any display type containing TIME qualifies.
                if (display.contains("TIME") && queueInfo.waiting_time_min < boundBottom) {
                    if (!estimating) {
                        startEstimateTimer {
                            queueingLiveData.postValue(true)
                        }
                    }
                    return
                }
            }
            stopEstimateTimer()
        }
    }

    fun startEstimateTimer(onTimeout: () -> Unit) {
        // The config value is clamped to 60..600, otherwise 90 is used: 30 becomes 90 s and 120
        // stays 120 s.
        val duration = Box.getInt("enqueue_estimated_time_fallback_duration", 90)
        val fallbackSeconds = if (duration >= 60 && duration <= 600) duration else 90
        // java.util.Timer runs onTimeout on its own background thread, which is why the caller
        // posts to LiveData instead of setting it.
        val timer = Timer()
        estimateTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                onTimeout()
            }
        }, fallbackSeconds * 1000L)
        estimating = true
    }

    /**
     * Create queue dialog for displaying queue information
     */
    fun createQueueDialog(
        activity: Activity,
        queue: LaunchInfo,
        queueInfo: DispatchQueueInfo?,
        onSpeedUp: (EnqueueDialog) -> Unit,
        onRequestFloating: () -> Unit
    ): EnqueueDialog {
        // A normal speed-up goes to the caller's callback. A coin speed-up calls
        // requestDispatchToNode directly with isSpeedUp true, which puts the coin queue type in
        // the request.
        val dialog = EnqueueDialog(activity, queueInfo, queue.transNo, onRequestFloating)
        dialog.setOnSpeedUpListener {
            onSpeedUp(dialog)
        }
        dialog.setOnCoinSpeedUpListener {
            requestDispatchToNode(activity, queueInfo, true, queue)
        }
        return dialog
    }

    fun setSpeedUpText(context: Context, launchInfo: LaunchInfo, queueInfo: DispatchQueueInfo?) {
        // Refreshes the floating view only when it may be shown, then puts the dialog into its
        // switching state.
        if (FloatingEnqueueManager.canShowFloating()) {
            FloatingEnqueueManager.refresh(context)
        }
        queueDialog?.showSwitchingState()
    }

    fun dismissQueueDialog() {
        queueDialog?.dismiss()
        // Clearing the field turns later queueDialog?. calls into no-ops.
        queueDialog = null
    }

    /** 离队，取消任务*/
    @SuppressLint("CheckResult")
    fun leaveQueue(body: LeaveQueueRequestBody, msgDialog: MessageRemarkDialog) {
        // Polling stops before the server is told; the message dialog closes on success and on
        // error alike, so a network failure never leaves it open.
        subscription?.dispose()
        val service = ServiceLocator.create(PingApi::class.java)
        applySchedulers(
            service.leaveQueue(body)
        ).subscribe(
            {
                msgDialog.dismiss()
            },
            ApiErrorHandler { _, _, _ ->
                msgDialog.dismiss()
            }
        )
    }

    fun isKeepScreenOnEnabled(): Boolean {
        // Both the remote switch and the user preference must be on, and each defaults to on when
        // absent.
        return Box.getBoolean("enable_long_time_light", true) &&
            SPUtils.getPreferences().getBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true)
    }

    fun isVibrateEnabled(): Boolean {
        // Same two-level gate as keep-screen-on: remote switch and user preference, both on by
        // default.
        return Box.getBoolean("enable_queue_success_shock_tip", true) &&
            SPUtils.getPreferences().getBoolean("key_enqueue_vibrate_settings", true)
    }

    /**
     * 请求分配节点
     */
    fun requestDispatchToNode(context: Context, queueInfo: DispatchQueueInfo?, isSpeedUp: Boolean, launchInfo: LaunchInfo) {
        // After SUCCESS, a late speed-up must not request another node.
        if (dispatched) {
            return
        }
        val act = context as AppCompatActivity
        val node = launchInfo.selectedNode
        // Without a selected node no request is sent; the dialog just goes back to its waiting
        // state.
        if (node == null) {
            showToast(LanguageManager.getString("toast_switch_queue_failed"))
            updateQueueDialog(false, null)
            return
        }
        // Polling stops here, and nothing in this method schedules it again.
        subscription?.dispose()

        setSpeedUpText(context, launchInfo, queueInfo)

        val controller = CloudDefaultConfig
        val remoteLocalResolution: FloatMlRecyclerViewBean? = controller.getSelectedMlBean()
        // 获取不到时默认 5000
        val audioBitrate = (remoteLocalResolution?.top ?: 5000) * 1024
        val gameBiz = launchInfo.gameBiz
        val mediaCodecType = SdkHolder.getService()?.mediaCodecType ?: 0
        // With the debug panel and a chosen gear, the gear index is sent as fps; otherwise the
        // saved fps is used.
        val fps: Int = if (isDebugPanelEnabled(act) && controller.selectedGearIndex != -1) {
            controller.selectedGearIndex
        } else {
            controller.getSavedFps(act)
        }

        // 调试包可直连指定节点
        val dispatchLink = if (isDebugPanelEnabled(context) &&
            SPUtils.getPreferences().getBoolean("debug_enable_dispatch_directly_link", false)
        ) {
            val ip = SPUtils.getPreferences().getString("debug_dispatch_directly_link_ip", "")!!
            val regionId = SPUtils.getPreferences().getString("debug_dispatch_directly_region_id", "")!!
            PaasDispatchHint(ip, regionId)
        } else {
            null
        }

        val nodeId = node.nodeId
        val regionIds: List<String> = node.regionIds
        // Network type codes map as 1→1, 4→2, 6→3, and anything else→4.
        val netType = NetworkStateMonitor.getNetworkType(act).let {
            when (it) {
                1 -> {
                    1
                }
                4 -> {
                    2
                }
                6 -> {
                    3
                }
                else -> {
                    4
                }
            }
        }

        // Example: streaming size 1920 by 1080 gives "1920x1080".
        val localRes = "${launchInfo.streamingWidth}x${launchInfo.streamingHeight}"
        val coinType = if (isSpeedUp) {
            val queueType = QueueType.COIN.value
            queueType
        } else {
            ""
        }

        val uid = WalletDataCenter.getUid()

        val dispatchBean = PaasDispatchRequestBody(
            bit_rate = audioBitrate,
            biz_key = gameBiz,
            cmd_line = "",
            codec_type = mediaCodecType,
            env = "2",
            fps = fps,
            hint = dispatchLink,
            node_id = nodeId,
            regions = regionIds,
            resolution = localRes,
            net_state = netType,
            queue_type = coinType,
            user_data = uid,
            queue_switch = true,
            node = launchInfo.nodeString
        )

        // 生成签名
        dispatchBean.signMap.let {
            // The signature is computed after every field is set; a null result becomes an empty
            // sign.
            val sign: String? = Tools.signNew(it, AppConfig.getSignKey())
            dispatchBean.sign = sign ?: ""
        }
        // Kept on the shared config so later steps can read the exact request that was sent.
        controller.paasDispatchBody = dispatchBean
        // 排队方式
        queueType = dispatchBean.queue_type
        // Test environments pass 1 as the first argument; others pass null.
        val disposable = applySchedulers(
            (ServiceLocator.create(PingApi::class.java).dispatch(
                if (AppConfig.isTestEnv()) 1 else null,
                dispatchBean
            ))
        ).subscribe(
            {
                // On success queueInfo is also republished through updateQueueDialog; on failure
                // null is passed, so the LiveData keeps its last value.
                updateQueueDialog(true, queueInfo)
            },
            ApiErrorHandler(false, false) { _, _, _ ->
                updateQueueDialog(false, null)
            }
        )
        disposable.bindDestroy(act as LifecycleOwner)
    }

    /**
     * 更新排队进度对话框
     */
    fun updateQueueDialog(isRetest: Boolean, queueInfo: DispatchQueueInfo?) {
        // The priority flag comes from pop_up.priorityOpen and is false when either is missing.
        queueDialog?.updateWaitingState(
            isRetest,
            queueInfo?.pop_up?.priorityOpen ?: false
        )
        // A null queueInfo keeps the last value, so observers never receive null from here.
        if (queueInfo != null) {
            queueInfoLiveData.value = queueInfo
        }
    }

    fun dismissKeptDialogs() {
        // Each showing dialog is dismissed. An exception from one is printed and the loop
        // continues, and the set is cleared either way.
        if (keptDialogs.isEmpty()) {
            return
        }
        for (dialog in keptDialogs) {
            try {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        keptDialogs.clear()
    }

    fun finishKeptActivities() {
        // Web views close even when no activity was kept.
        ZennoRioComboWebManager.closeAllWebViews()
        if (keptActivities.isEmpty()) {
            return
        }
        for (activity in keptActivities) {
            // The two main activity classes stay open, but clear() still drops them from the set.
            if (activity is MiHoYoCloudMainActivity || activity is MainActivity) {
                continue
            }
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.finish()
                SoraLog.debug("finish Activity $activity")
            }
        }
        keptActivities.clear()
    }

    /**
     * 走查排队状态
     */
    @SuppressLint("CheckResult")
    fun getDispatchTicketInfo(
        context: Context,
        ticket: String,
        launchInfo: LaunchInfo,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        SoraLog.debug("getDispatchTicketInfo ticket:$ticket")
        // A plain poll carries only the ticket; the retest variant adds the ping result.
        val request = QueueRequestBody("hk4e_global", ticket)
        val sign: String? = Tools.signNew(request.signMap, AppConfig.getSignKey())
        request.sign = sign ?: ""
        val disposable = applySchedulers(
            ServiceLocator.create(PingApi::class.java).queue(request)
        ).subscribe(
            { bean ->
                handleTicketStatus(context, request, onSuccess, onError, launchInfo, bean)
            },
            ApiErrorHandler(false, false) { _, _, _ ->
                // Any API error reschedules with the last stored queryInterval. Network errors
                // therefore keep retrying until enqueuing turns false or MAX_RETRY_COUNT
                // consecutive failures are reached.
                pendingEntry++
                retestCount++
                if (retestCount >= MAX_RETRY_COUNT) {
                    // On giving up, the streak is folded into queueHistory first, so 24 straight
                    // failures append "24" before onError runs.
                    recordPendingEntry()
                    retestCount = 0
                    stopEstimateTimer()
                    onError(0, "")
                } else {
                    scheduleTicketQuery(context, queryInterval, ticket, launchInfo, onSuccess, onError)
                }
            }
        )
        disposable.bindDestroy(context)
    }

    /**
     * Any delivered response counts as success for retry bookkeeping: the streak is recorded and
     * retestCount reset even before the enqueuing check, so a response after quitting still
     * updates them.
     */
    private fun handleTicketStatus(
        context: Context,
        request: QueueRequestBody,
        onSuccess: (DispatchResp) -> Unit,
        onError: (Int, String) -> Unit,
        launchInfo: LaunchInfo,
        bean: BaseBean<QueueResp>
    ) {
        recordPendingEntry()
        retestCount = 0
        // The vendor is empty when finish_result is missing.
        WalletDataCenter.setVendor(bean.data.finish_result?.cloud_provider ?: "")
        // Responses that arrive after quitQueue or reset are dropped here, so nothing reschedules.
        if (!enqueuing) {
            return
        }
        SoraLog.debug(
            "getDispatchTicketInfo it.data.ticket_status:" + bean.data.ticket_status +
                " ticket:" + bean.data.queue_info?.ticket
        )
        when (bean.data.ticket_status) {
            // NEW and QUEUEING are handled the same way; if queue_info is null no branch runs and
            // no further poll is scheduled.
            QueueResultCode.NEW.name, QueueResultCode.QUEUEING.name -> {
                val queueInfo = bean.data.queue_info
                if (queueInfo != null) {
                    // A blank ticket, or one that differs from the polled ticket, ends the queue
                    // with -65522 and an alert instead of continuing.
                    if (queueInfo.ticket.isBlank() || queueInfo.ticket != ticket) {
                        onError(
                            -65522,
                            LanguageManager.getText(
                                "content_enqueue_failed",
                                LanguageManager.getString("default_enqueue_failed")
                            )
                        )
                        KibanaManager.instance.reportAlert(
                            AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                            "\u4e91\u6e38\u620f\u6392\u961f\u5f02\u5e38(" + bean.data.ticket_status + ")",
                            0
                        )
                        stopEstimateTimer()
                        return
                    }
                    // Published before checkEstimateTimer and the progress service so observers
                    // see the latest rank first.
                    queueInfoLiveData.value = queueInfo
                    checkEstimateTimer(context, queueInfo, launchInfo)
                    // The progress service starts only when idle, so repeated polls do not restart
                    // it.
                    if (EnqueueService.isIdle()) {
                        EnqueueService.startProgress(
                            context,
                            queueInfo.queued_progress_display ?: QueuedProgressDisplayType.UNSPECIFIED.value,
                            queueInfo.getWaitingTimeStr(),
                            queueInfo.queue_rank,
                            queueInfo.queue_length,
                            queueingLiveData.value ?: false
                        )
                    }
                    // An unparsable or missing interval becomes 0, which makes the next poll fire
                    // almost at once.
                    val interval = parseLongOrZero(queueInfo.query_interval)
                    SoraLog.debug("getDispatchTicketInfo interval:$interval")
                    scheduleTicketQuery(context, interval, queueInfo.ticket, launchInfo, onSuccess, onError)
                }
            }
            QueueResultCode.SUCCESS.name -> {
                // Set before confirmation, so speed-up requests stop even if confirmDispatch later
                // fails.
                dispatched = true
                val dispatch = DispatchResp(
                    finish_result = bean.data.finish_result,
                    queue_info = bean.data.queue_info,
                    maintenance_info = bean.data.maintenance_info
                )
                lastDispatchResp = dispatch
                // Game id and name are stored only when both are present.
                if (bean.data.finish_result?.game_id != null && bean.data.finish_result?.name_i18n != null) {
                    GameInfoManager.setGameId(bean.data.finish_result?.game_id)
                    GameInfoManager.setGameName(bean.data.finish_result?.name_i18n)
                }
                // onSuccess runs only inside confirmDispatch after the server accepts; the
                // fallback timer stops right after the request is sent.
                confirmDispatch(context, request, dispatch, onSuccess, onError)
                stopEstimateTimer()
            }
            QueueResultCode.FAILED.name -> {
                onError(
                    -65522,
                    LanguageManager.getText(
                        "content_enqueue_failed",
                        LanguageManager.getString("default_enqueue_failed")
                    )
                )
                KibanaManager.instance.reportAlert(
                    AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                    "\u4e91\u6e38\u620f\u6392\u961f\u5f02\u5e38",
                    0
                )
                stopEstimateTimer()
            }
            QueueResultCode.TIMEOUT.name -> {
                // This alert passes 1 as its last argument, while the other alerts in this method
                // pass 0.
                onError(-65525, LanguageManager.getString("content_enqueue_timeout"))
                KibanaManager.instance.reportAlert(
                    AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                    "\u4e91\u6e38\u620f\u6392\u961f\u5f02\u5e38\uff08TIMEOUT\uff09",
                    1
                )
                stopEstimateTimer()
            }
            QueueResultCode.DEVICE_CONFLICT.name -> {
                onError(
                    -65523,
                    LanguageManager.getText(
                        "content_enqueue_device_conflict",
                        LanguageManager.getString("default_enqueue_device_conflict")
                    )
                )
                stopEstimateTimer()
            }
            QueueResultCode.OP_KICK_OUT.name -> {
                onError(
                    -65521,
                    LanguageManager.getText(
                        "content_enqueue_op_kick_off",
                        LanguageManager.getString("default_enqueue_op_kick_off")
                    )
                )
                stopEstimateTimer()
            }
            QueueResultCode.GAME_MAINTENANCE.name -> {
                // The caller's error callback runs first with (0, ""). A non-cancelable dialog
                // then opens on the top activity, or on the given context if that activity is
                // finishing or destroyed.
                onError(0, "")
                val topActivity: Activity = CloudApplication.app.getTopActivity()
                    ?.takeIf { !it.isFinishing && !it.isDestroyed }
                    ?: context as AppCompatActivity
                val maintenanceInfo = bean.data.maintenance_info
                // Server-supplied title and text are used when present; otherwise generic
                // localized text with an OK button is shown.
                if (maintenanceInfo != null) {
                    val msgDialog = MessageRemarkDialog(topActivity)
                    msgDialog.setShowClose(false)
                    msgDialog.setTitleRaw(maintenanceInfo.title)
                    msgDialog.setMessage(maintenanceInfo.content)
                    msgDialog.setCancelable(false)
                    msgDialog.show()
                } else {
                    val msgDialog = MessageRemarkDialog(topActivity)
                    msgDialog.setCancelable(false)
                    msgDialog.setShowClose(false)
                    msgDialog.setTitleRaw(LanguageManager.getString("launch_game_error"))
                    msgDialog.setMessage(LanguageManager.getString("zennorio_queue_maintenance"))
                    msgDialog.setEnsureText(LanguageManager.getString("ok"))
                    msgDialog.show()
                }
                stopEstimateTimer()
            }
            else -> {
                // Any unlisted status is treated as a failure, and the status text goes into the
                // alert.
                onError(
                    -65522,
                    LanguageManager.getText(
                        "content_enqueue_failed",
                        LanguageManager.getString("default_enqueue_failed")
                    )
                )
                KibanaManager.instance.reportAlert(
                    AlertSerial.CLOUD_GAME_ENQUEUE_ERROR,
                    "\u4e91\u6e38\u620f\u6392\u961f\u5f02\u5e38(" + bean.data.ticket_status + ")",
                    0
                )
                stopEstimateTimer()
            }
        }
    }

    /**
     * 离开队列并上报
     */
    fun quitQueue(
        queueInfo: DispatchQueueInfo?,
        waitTime: Long,
        msgDialog: MessageRemarkDialog,
        isNormalLeave: Boolean,
        transNo: String,
        quitCallback: () -> Unit
    ) {
        // Order matters: the streak is folded in and the event sent before queueHistory and
        // lineQuitCount are cleared. An empty history is sent as "0". A normal leave sends code 2
        // and "LeaveNormal"; otherwise it sends 5 and "LeaveGoRecharge".
        recordPendingEntry()
        retestCount = 0
        ActionType.PLAYER_LEFT_LINE.sendLog(
            TrackLineQuit(
                if (isNormalLeave) 2 else 5,
                waitTime,
                queueInfo?.branch_queue_len ?: 0L,
                queueInfo?.node_id ?: "",
                transNo,
                WalletDataCenter.getStartTime(),
                WalletDataCenter.getFailCount(),
                queueInfo?.queue_type ?: "",
                retry_times = if (queueHistory.isEmptyText()) "0" else queueHistory,
                ack_retry_times = lineQuitCount.toString(),
                line_change = WalletDataCenter.getVipLevel()
            )
        )
        queueHistory = ""
        lineQuitCount = 0
        val leaveType = if (isNormalLeave) "LeaveNormal" else "LeaveGoRecharge"
        // Without queue info the leave request carries an empty ticket.
        leaveQueue(LeaveQueueRequestBody("hk4e_global", queueInfo?.ticket ?: "", leave_type = leaveType), msgDialog)
        FloatingEnqueueManager.cancelEnqueue(false)
        stopEstimateTimer()
        // Cleared after leaveQueue has disposed the poll, so any response still in flight is
        // dropped by handleTicketStatus.
        enqueuing = false
        quitCallback()
    }

    /**
     * 显示速通对话框
     */
    @SuppressLint("CheckResult")
    fun showSpeedUpDialog(
        activity: Activity,
        queue: DispatchQueueInfo?,
        queueDialog: EnqueueDialog,
        onShowFloating: () -> Unit
    ) {
        // When isFunctionShieldEnabled returns false, the dialog gives way to the floating view,
        // and the one-time tip follows 500 ms later.
        if (!CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_queue_news")) {
            queueDialog.dismiss()
            FloatingEnqueueManager.showFloating(activity, queue, onShowFloating)
            mainHandler.postDelayed({ showFloatingTipOnce() }, 500L)
        }

        // The pay flow runs only when a pay service is registered.
        val service = ServiceRegistry.payService
        if (service != null) {
            // Becomes false only when preQueueSwitch succeeds. The pay result asks for a coin
            // dispatch only if that has already happened, and an error leaves it true, so no
            // dispatch is made.
            var preSwitchPending = true
            val api = ServiceLocator.create(PingApi::class.java)
            applySchedulers(
                api.preQueueSwitch(PreQueueSwitchRequestBody("hk4e_global", queue?.ticket ?: "", 1))
            ).subscribe({
                preSwitchPending = false
            }, { })
            val trackSrc = TrackPlayerRecharge.Source.EnqueueDialogSpeedUp
            service.pay(
                activity,
                onGetPayResult = {
                    if (!preSwitchPending) {
                        // Uses launchInfo stored by the last scheduleTicketQuery; if none was
                        // stored, nothing is requested.
                        launchInfo?.let { info -> requestDispatchToNode(activity, queue, true, info) }
                    }
                },
                source = trackSrc
            )
        }
    }

    /** Drops the queue here: no more polls, no fallback timer, no dialog, no pending dispatch. */
    fun reset() {
        // The poll is disposed before enqueuing is cleared, then the timer, dialog and pending
        // dispatch are dropped.
        subscription?.dispose()
        enqueuing = false
        stopEstimateTimer()
        dismissQueueDialog()
        resetDispatchState()
    }

    fun resetDispatchState() {
        dispatchCode = 0
        lastDispatchResp = null
    }

    fun stopEstimateTimer() {
        // postValue is used because this may run off the main thread; cancel on a missing timer is
        // skipped.
        queueingLiveData.postValue(false)
        estimateTimer?.cancel()
        estimating = false
    }

    fun recordPendingEntry() {
        // A zero streak adds nothing; otherwise it is appended after a comma, so history "3" plus
        // 2 gives "3,2".
        if (pendingEntry != 0) {
            if (queueHistory.isNotEmpty()) {
                queueHistory += ","
            }
            queueHistory += "$pendingEntry"
        }
        pendingEntry = 0
    }

    /**
     * 启动排队对话框
     */
    fun showQueueDialog(
        context: Context,
        query: LaunchInfo,
        queueInfo: DispatchQueueInfo?,
        onLeaveQueue: () -> Unit
    ) {
        // Published before the dialog is built so observers already hold the info; context must be
        // an Activity because of the casts below.
        queueInfoLiveData.value = queueInfo

        // onLeaveQueue serves both as the dialog's floating request and as the floating callback
        // of showSpeedUpDialog.
        queueDialog = createQueueDialog(
            context as Activity,
            query,
            queueInfo,
            { dialog ->
                showSpeedUpDialog(context as Activity, queueInfo, dialog, onLeaveQueue)
            },
            onLeaveQueue
        )
        queueDialog?.show()
    }
}
