package V3
import A8.FloatingView
import A8.FloatingViewHolder
import io.reactivex.Observable
import U2.R
import U8.SchedulerProvider
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import X.CustomizeManager
import app.language2.LanguageManager
import Z4.CloudDefaultConfig
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import com.landaren.zennorio.commonlib.utils.applySchedulers
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setSpansForText
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.spToPx
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import java.util.concurrent.TimeUnit
import app.input.LogoutEvent
import app.util2.EventBus
import app.util2.FontApplier
import app.util2.mainHandler
import app.dialog2.ResetEvent
import A8.e
import ViewIds.AppResources
import ViewIds.AppResources.id.tvFloatingEnqueueCancelQueue
import ViewIds.AppResources.id.tvFloatingEnqueueEnterGame
import ViewIds.AppResources.id.tvFloatingEnqueueTitle
import dialog.DialogEvent
import floating.FloatingRegistry
import V3.FloatingEnqueueManager.countdownDisposable
import V3.FloatingEnqueueManager.dismissWindow
import V3.FloatingEnqueueManager.resetQueue
import V3.FloatingEnqueueManager.waitTime

/**
 * The queue-prepare floating window of another version of FloatingEnqueueManager (a window with
 * queue progress, cancel and enter buttons and a countdown). Nothing in the app opens it, and it
 * needs classes that stand nowhere (InfoFloatingWindow, FlowableTickHelper, GameRoute, ...), so
 * it stays out of the build.
 */
object FloatingEnqueuePrepareState {
    private var countdownCacheClicked: () -> Unit = {}
    private val subscriptions = CompositeDisposable()
    @SuppressLint("SetTextI18n", "CheckResult")
    fun showEnqueuePrepareState(context: Context, info: DispatchQueueInfo) {
        // Kept so that the enter button outside fallback mode starts the game with this context.
        countdownCacheClicked = {
            ZennoRioTools.startMobileZennoRio(GameRoute.flowToVolatileString(), context)
        }
        subscriptions.clear()
        subscriptions.add(EnqueueTaskHelper.queueingLiveData.asObservable()
            .subscribe(QueueChangeLambda(context)))
        subscriptions.add(EnqueueTaskHelper.isInFallbackStrategy().asObservable()
            .subscribe(QueueChangeLambda(context)))
        subscriptions.add(AppDispatcher.events.ofType(DialogEvent::class.java)
            .subscribe(ResetOnEventLambda))
        subscriptions.add(AppDispatcher.events.ofType(LogoutEvent::class.java)
            .subscribe(CancelQueueLambda))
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
        val displayMessage = (if (isInFallbackStrategy) "排队进度" else "排队进度（公测队列）") +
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
                    dismissWindow()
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
                        dismissWindow()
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
        Function1<Disposable, Unit> {
        override fun invoke(disposable: Disposable) {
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
            dismissWindow()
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
            dismissWindow()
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

}
