package V3

import A8.e
import ViewIds.AppResources
import ViewIds.AppResources.id.tvFloatingEnqueueCancelQueue
import ViewIds.AppResources.id.tvFloatingEnqueueEnterGame
import ViewIds.AppResources.id.tvFloatingEnqueueTitle
import W8.c_2
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import dialog.DialogEvent
import input.LogoutEvent
import app.language2.LanguageManager
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import floating.FloatingRegistry

object FloatingEnqueueManager {
    // 倒计时剩余时间，每次计时减一
    internal var waitTime = 0L
    internal var countdownDisposable: c_2? = null
    private var countdownCacheClicked: () -> Unit = {}
    private val paint: Paint by lazy(PaintFactoryLambda)

    @SuppressLint("SetTextI18n", "CheckResult")
    fun showEnqueuePrepareState(context: Context, info: DispatchQueueInfo) {
        // Kept so that the enter button outside fallback mode starts the game with this context.
        countdownCacheClicked = {
            ZennoRioTools.startMobileZennoRio(GameRoute.flowToVolatileString(), context)
        }
        EnqueueTaskHelper.queueingLiveData.asObservable()
            .subscribe(QueueChangeLambda(context))
        EnqueueTaskHelper.isInFallbackStrategy().asObservable()
            .subscribe(QueueChangeLambda(context))
        AppDispatcher.events.ofType(DialogEvent::class.java)
            .subscribe(ResetOnEventLambda)
        AppDispatcher.events.ofType(LogoutEvent::class.java)
            .subscribe(CancelQueueLambda)
        FloatingRegistry.addFloatingWindow(context,
            InfoFloatingWindow()
                .setHolder(
                    layoutId = AppResources.layout.layout_floating_enqueue_prepare,
                    clickListener = EmptyUnitAction,
                    closeListener = EmptyUnitAction2,
                )
                .addHolderCallback(
                    callback = ShowQueueStateLambda(context, info)
                )
        )
        // The subscriptions and the window are registered before the queue starts, so updates from
        // the start find them in place.
        EnqueueTaskHelper.startOrCheckQueue(info)
    }

    fun dismissTip() {
        // Removes whatever window is on top of the registry, not a specific window.
        FloatingRegistry.removeTopWindow()
    }

    /**
     * Queue state is cleared first, then the tip is shown as an alert or as a dialog, then the top
     * window is closed.
     */
    fun resetQueue(isAlert: Boolean) {
        EnqueueTaskHelper.reset()
        if (isAlert){
            AlertChangedStateManager.showAlert(
                LanguageManager.translate("queue_cancel_tip")
            )
        } else {
            buildPositiveTipDialog(
                message = LanguageManager.translate("queue_cancel_tip")
            ).show()
        }
        dismissTip()
    }

    // looks the view up in the holder's cache first, caching it after a fresh find
    private fun e.findTextView(id: Int): TextView? {
        // A failed lookup is not cached, so a missing id is searched for again on every call. A
        // view that is not a TextView yields null.
        val cached: View? = f().get(id)
        if (cached == null) {
            val found: View? = e().findViewById(id)
            if (found != null) {
                f().put(id, found)
            }
            return found as? TextView
        }
        return cached as? TextView
    }

    @SuppressLint("SetTextI18n")
    fun updateQueueView(context: Context, viewHolder: e, isInFallbackStrategy: Boolean, queueInfo: DispatchQueueInfo) {
        val tvGetInQueue = viewHolder.findTextView(tvFloatingEnqueueTitle)
        val tvEnterGame = viewHolder.findTextView(tvFloatingEnqueueEnterGame)
        val tvCancelQueue = viewHolder.findTextView(tvFloatingEnqueueCancelQueue)
        // if it is using fallback drive to switch server
        val waitTimeText =
            queueInfo.getWaitingTimeText(placeHldStr = if (isInFallbackStrategy) "默认/node_name"  else "0s -")
        val displayMessage = if (isInFallbackStrategy) "排队进度" else "排队进度（公测队列）" +
                "$waitTimeText\n" +
                "队列排位: ${queueInfo.now} / ${queueInfo.total}       "
        val waitingTimeInt = waitTimeText.toSeconds()

        tvGetInQueue?.text = displayMessage
        tvCancelQueue?.setOnClickListener {
            buildNegativeDialog(
                title = LanguageManager.translate("queue_cancel_tip"),
                message = LanguageManager.translate("queue_cancel_confirm_tip"),
                cancelText = "退出排队",
                confirmText = "再等等",
                onConfirmClicked = {
                    resetQueue(false)
                    dismissTip()
                }).show()
        }

        if(isInFallbackStrategy) {
            // take the default to start game
            tvEnterGame?.text = LanguageManager.translate("queue_default_enter_game")
            tvEnterGame?.setOnClickListener {
                buildNegativeDialog(
                    title = LanguageManager.translate("queue_remind"),
                    message = LanguageManager.translate("queue_enter_confirm_tip"),
                    cancelText = "退出排队",
                    confirmText = "再等等",
                    onConfirmClicked = {
                        resetQueue(false)
                        dismissTip()
                        // 默认线路
                        EnqueueTaskHelper.enter(GameRoute.blockGameConfig.startUid)
                    })
                    .show()
            }
        } else {
            tvEnterGame?.setOnClickListener {
                countdownCacheClicked.invoke()
            }
        }
        // A countdown runs only outside the fallback strategy and only when the parsed wait is
        // above zero. Otherwise the button keeps the listener set above and shows no count.
        if (tvEnterGame != null && !isInFallbackStrategy && waitingTimeInt > 0){
                // Later refreshes of the window go through RefreshViewHolderLambda, which keeps
                // the running count in place of rebuilding the queue view.
                FloatingRegistry.currentWindow()?.addHolderCallback(
                    RefreshViewHolderLambda(context)
                )
                // 启动倒计时
                EnqueueTaskHelper.enqueuing = true
                waitTime = 0L
                // updateQueueView runs again on every queue change and window refresh, so the
                // previous countdown is stopped first. Otherwise two timers would both write the
                // enter button.
                countdownDisposable?.dispose()
                // Each tick shows seconds - timeStamp - 1, so a 30 s wait shows 30s on start, then
                // 29s, 28s and so on. The tag always holds the same number as the label.
                countdownDisposable = FlowableTickHelper.prepareCountDownFlowable(waitingTimeInt, 1L)
                    .doOnError(IgnoreErrorLambda)
                    .subscribe(
                        CountDownStartLambda(viewHolder, waitingTimeInt),
                        CountDownErrorLambda,
                        TickResetLambda,
                        CountDownTickLambda(viewHolder, waitingTimeInt)
                    )

        }
    }
    private class RefreshViewHolderLambda(private val context: Context) :
        Function1<e, Unit> {
        override fun invoke(viewHolder: e) {
            val queueInfo = EnqueueTaskHelper.queueInfo().value
            val tvEnterGame: TextView? = viewHolder.findTextView(tvFloatingEnqueueEnterGame)
            // While not enqueuing, with no queue info, or with the enter button visible, only the
            // label is rebuilt, using the remaining seconds stored in the button's tag. Otherwise
            // the full queue view is redrawn.
            if (!EnqueueTaskHelper.enqueuing ||
                queueInfo == null ||
                (tvEnterGame?.visibility == View.VISIBLE)){
                viewHolder.findTextView(tvFloatingEnqueueTitle)?.text =
                    LanguageManager.translate("queue_success")
                tvEnterGame?.text =
                    LanguageManager.translate("zennorio_enter_game") + "(${tvEnterGame?.tag}s)"
            } else {
                updateQueueView(
                    context,
                    viewHolder,
                    EnqueueTaskHelper.isInFallbackStrategy().value ?: false,
                    queueInfo
                )
            }
        }
    }

    private class CountDownStartLambda(
        private val viewHolder: e?,
        private val seconds: Long) :
        Function1<c_2, Unit> {
        override fun invoke(disposable: c_2) {
            viewHolder?.findTextView(tvFloatingEnqueueEnterGame)?.apply {
                text = LanguageManager.translate("zennorio_enter_game") + "(${seconds}s)"
                // The tag holds the remaining seconds, which RefreshViewHolderLambda reads back
                // when it rebuilds the label.
                tag = seconds
            }
        }
    }

    private class CountDownTickLambda(
        private val viewHolder: e?,
        private val seconds: Long) :
        Function1<Long, Unit> {
        override fun invoke(timeStamp: Long) {
            waitTime--
            viewHolder?.findTextView(tvFloatingEnqueueEnterGame)?.apply {
                text = LanguageManager.translate(
                    "zennorio_enter_game"
                ) + "(${seconds - timeStamp - 1}s)"
                tag = seconds - timeStamp - 1
            }
        }
    }

    private object CountDownErrorLambda : Function1<Throwable, Unit> {
        override fun invoke(p1: Throwable) {
        }
    }

    private object TickResetLambda : Function1<Long, Unit> {
        override fun invoke(p1: Long) {
            dismissTip()
        }
    }

    private object IgnoreErrorLambda: Function1<Throwable, Unit> {
        override fun invoke(p1: Throwable) {
        }
    }

    private object CancelQueueLambda:
        Function1<LogoutEvent, Unit> {
        override fun invoke(p1: LogoutEvent) {

            // Logout stops the countdown and clears the enqueuing flag before the queue is reset
            // and the cancel tip shown.
            countdownDisposable?.run {
                if (!isDisposed) dispose()
            }
            EnqueueTaskHelper.enqueuing = false
            resetQueue(false)
        }
    }

    private class QueueChangeLambda(private val context: Context): Function1<Boolean, Unit> {
        override fun invoke(isInFallbackStrategy: Boolean) {
            // Changes that arrive before any queue info exists are dropped. An update is queued
            // only when a window is showing.
            val queueInfo = EnqueueTaskHelper.queueInfo().value ?: return

            if(FloatingRegistry.isEnabled()) {
                // 触发调用
                if (FloatingRegistry.currentWindow()?.isShowing() == true) {
                    FloatingRegistry.currentWindow()?.addHolderCallback {
                        updateQueueView(context, viewHolder = it, isInFallbackStrategy, queueInfo)
                    }
                }
            }
        }
    }

    private object ResetOnEventLambda : Function1<DialogEvent, Unit> {
        override fun invoke(p1: DialogEvent) {
            dismissTip()
        }
    }

    private class ShowQueueStateLambda(private val context: Context, private val info: DispatchQueueInfo) :
        Function1<e, Unit> {
        override fun invoke(viewHolder: e) {
            updateQueueView(
                context, viewHolder,
                EnqueueTaskHelper.isInFallbackStrategy().value ?: false,
                EnqueueTaskHelper.queueInfo().value ?: info
                )

        }

    }

    /**
     * The window has no click or close action of its own. Its buttons are wired in
     * updateQueueView.
     */
    private object EmptyUnitAction : Function0<Unit> {
        override fun invoke() {
        }
    }

    private object EmptyUnitAction2 : Function0<Unit> {
        override fun invoke() {
        }
    }

    private object PaintFactoryLambda : Function0<Paint> {
        override fun invoke(): Paint {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            return paint
        }
    }
}
