/*
 * Runs a floating game-queue window and its countdown to entering the game. startEnqueue installs
 * the window through FloatingRegistry, observes EnqueueTaskHelper's queue-info and dispatch live
 * data, subscribes to reset and logout events and adds a foreground listener. Queue updates
 * rewrite the window text through updateContent, and a DispatchResp starts a per-second countdown
 * whose completion reports success through enqueueCallback. waitTime, backgroundTime, isEnqueuing
 * and countdownDisposable are shared, so the listener can pause the countdown in the background
 * and resume or end it on return. The tip bubble is a separate PopupWindow with a drawn arrow
 * background that closes itself after five seconds.
 */
package V3

import floating.FloatingView
import floating.FloatingViewHolder
import android.app.Activity
import io.reactivex.android.schedulers.AndroidSchedulers
import queue.EnqueueFloatingConfig
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.showToast
import app.dialog2.MessageRemarkDialog
import io.reactivex.Observable
import U2.R
import io.reactivex.disposables.Disposable
import app.customize.CustomizeManager
import app.language2.LanguageManager
import app.combo.CloudDefaultConfig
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
import app.util2.DisplayUtil
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import java.util.concurrent.TimeUnit
import app.input.LogoutEvent
import app.util2.EventBus
import app.util2.FontApplier
import app.util2.mainHandler
import app.dialog2.ResetEvent
import floating.FloatingRegistry
import androidx.lifecycle.Observer

/**
 * 排队显示管理器
 * 负责管理排队界面的显示和倒计时
 */
object FloatingEnqueueManager {
    /**
     * Set only by onBackground while the window is shown; while it is 0, onForeground returns
     * without touching the countdown.
     */
    var backgroundTime: Long = 0  // 进入后台时的时间戳
    const val DEFAULT_WAIT_SECONDS: Long = 15 // 默认期望等待时间
    /**
     * Remaining seconds: startCountdown sets it to its start value and each tick lowers it, so a
     * 15-second countdown leaves 14 after its first tick and 0 after its last; onDispatchSuccess
     * restarts from whatever is left.
     */
    var waitTime = DEFAULT_WAIT_SECONDS // 期望等待时间(秒)
    /**
     * Used in onForeground's limit check: with the default 15, a recomputed wait below -30 takes
     * the failure path.
     */
    var maxWaitTime = DEFAULT_WAIT_SECONDS // 最大等待时间(秒)

    // 排队状态标记
    var isEnqueuing = false

    // 排队相关资源
    var countdownDisposable: Disposable? = null
    private var launchInfo: LaunchInfo? = null
    private var dispatchResp: DispatchResp? = null
    /**
     * Invoked as (true, 2, response) when a countdown finishes, in the foreground or while away,
     * and as (false, 3, null) when the background limit is exceeded.
     */
    internal var enqueueCallback: ((Boolean, Int, DispatchResp?) -> Unit)? = null
    /**
     * Handles ResetEvent; this and the LogoutEvent subscription below are disposed before being
     * replaced, so repeated startEnqueue calls do not stack handlers.
     */
    private var queueSubscription: Disposable? = null
    private var queueTimerSubscription: Disposable? = null
    /**
     * The observer instances are kept because observeForever holds them until removeObserver is
     * called with the same object.
     */
    private var queueInfoObserver: Observer<Any?>? = null
    private var dispatchRespObserver: Observer<Any?>? = null

    // Tip气泡相关
    private var tipDisposable: Disposable? = null
    /**
     * At most one tip is kept here; showTipPopup dismisses the previous one before replacing it.
     */
    private var tipPopup: PopupWindow? = null

    // 退出回调
    internal var quitCallback: () -> Unit = {}

    // 前后台监听
    private val queueListener = object : AppForegroundTracker.ForegroundListener {
        override fun onForeground() {
            // When the window is disabled or hidden, nothing is resumed here and the countdown
            // stays stopped.
            if (isEnqueuing && canShowFloating()) {
                // 返回前台时，计算新的倒计时
                if (backgroundTime == 0L) return
                // A countdown still running (the window was hidden when the app went back) ends
                // here, so only one countdown calls back.
                countdownDisposable?.dispose()
                // Integer division drops the partial second, so 4,900 ms away counts as 4 seconds.
                val backgroundDuration = System.currentTimeMillis() - backgroundTime
                val seconds = backgroundDuration / 1000
                val newWaitTime = waitTime - seconds
                // Worked case with the default maxWaitTime 15 and waitTime 10: 70 s away gives
                // -60, below -30, so this failure path runs; 12 s gives -2, which reaches the
                // success branch; 4 s gives 6 and the countdown restarts from 6.
                if (newWaitTime < (maxWaitTime - 45)) {
                    // 超过最大等待时间
                    isEnqueuing = false
                    // Cleared here because stopCountdown set isGameRunning to true when the app
                    // went to the background.
                    CloudDefaultConfig.isGameRunning = false
                    EnqueueTaskHelper.enqueuing = false
                    cancelEnqueue(keepFloatingWindow = false)
                    enqueueCallback?.invoke(false, 3, null)
                    return
                }
                // The restart below goes through startCountdown, which sets isEnqueuing back to
                // true and waitTime to newWaitTime and uses the current window's holder.
                if (newWaitTime <= 0) {
                    // 倒计时已结束，直接进入排队成功
                    isEnqueuing = false
                    EnqueueTaskHelper.enqueuing = false
                    cancelEnqueue(keepFloatingWindow = false)
                    // Passes the response stored by onDispatchSuccess, which stays null if no
                    // dispatch arrived.
                    enqueueCallback?.invoke(true, 2, dispatchResp)
                } else {
                    // 继续倒计时
                    countdownDisposable =
                        startCountdown(
                            newWaitTime,
                            FloatingRegistry.currentWindow()?.getViewHolder(),
                            dispatchResp
                        )
                }
            }
        }

        override fun onBackground() {
            // Records the time only while the window is shown; otherwise the countdown keeps
            // running through the background period.
            if (isEnqueuing && FloatingRegistry.currentWindow()?.isShown() == true) {
                backgroundTime = System.currentTimeMillis()
                stopCountdown()
            }
        }
    }

    /**
     * Created on first use and shared by every tip background; createTipBackground sets colour,
     * style and stroke width again on each call.
     */
    private val paintHolder = lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val paint: Paint get() = paintHolder.value

    /**
     * 开始排队流程
     * @param launchInfo 启动信息
     * @param initQueueInfo 初始排队信息
     * @param enqueueCallback 回调函数，参数为是否进入成功，状态码，排队响应
     */
    @SuppressLint("CheckResult")
    fun startEnqueue(
        context: Context,
        launchInfo: LaunchInfo,
        initQueueInfo: DispatchQueueInfo,
        enqueueCallback: (Boolean, Int, DispatchResp?) -> Unit
    ) {
        // With the queue feature shielded, the window is cancelled and nothing is registered; the
        // new callback is not stored.
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_queue_news")) {
            cancelEnqueue(keepFloatingWindow = false)
            return
        }
        this.launchInfo = launchInfo
        this.enqueueCallback = enqueueCallback
        // The setup block fills the content from the initial queue info, and a tap on the window
        // reopens the queue dialog with that same initial info.
        FloatingRegistry.install(EnqueueFloatingConfig(initQueueInfo, launchInfo, context)) { holder ->
            updateContent(context, holder, false, initQueueInfo)
            holder.itemView.setOnClickListener { restoreEnqueuePage(context, launchInfo, initQueueInfo) }
        }
        // observeForever observers have no owner: the previous ones are removed here and in
        // cancelEnqueue.
        queueInfoObserver?.let { EnqueueTaskHelper.queueInfoLiveData.removeObserver(it) }
        // Values that are not DispatchQueueInfo become null, and updateContent then hides the
        // content line through its null branch.
        queueInfoObserver = Observer<Any?> { queueInfo ->
            FloatingRegistry.currentWindow()?.updateView { holder -> updateContent(context, holder, false, queueInfo as? DispatchQueueInfo) }
        }.also { EnqueueTaskHelper.queueInfoLiveData.observeForever(it) }
        dispatchRespObserver?.let { EnqueueTaskHelper.dispatchRespLiveData.removeObserver(it) }
        // Only DispatchResp values start the countdown; anything else is ignored.
        dispatchRespObserver = Observer<Any?> { resp ->
            if (resp is DispatchResp) onDispatchSuccess(context, resp)
        }.also { EnqueueTaskHelper.dispatchRespLiveData.observeForever(it) }
        queueSubscription?.takeIf { !it.isDisposed }?.dispose()
        // Reset and logout both unregister the foreground listener and live-data observers; these
        // subscriptions themselves stay until the next startEnqueue disposes them.
        queueSubscription = EventBus.eventsOfType(ResetEvent::class.java).subscribe {
            cancelEnqueue(unregisterListener = true)
        }
        queueTimerSubscription?.takeIf { !it.isDisposed }?.dispose()
        queueTimerSubscription = EventBus.eventsOfType(LogoutEvent::class.java).subscribe {
            cancelEnqueue(unregisterListener = true)
        }
        // The listener stays registered until cancelEnqueue is called with unregisterListener =
        // true.
        AppForegroundTracker.instance.addListener(queueListener)
    }

    /**
     * A missing window gives false, as does a disabled registry.
     */
    fun canShowFloating(): Boolean {
        return FloatingRegistry.isEnabled() && FloatingRegistry.currentWindow()?.isShown() == true
    }

    /**
     * 绘制带箭头的气泡背景
     * @param direction 箭头所在的边：0 左，1 上，2 右，3 下
     * @param arrowX 箭头在水平方向上的位置（仅上、下方向使用）
     */
    private fun createTipBackground(context: Context, width: Int, height: Int, direction: Int, arrowX: Float): Drawable {
        // Builds a rounded rectangle inset by the border, plus the arrow height on the arrow side,
        // then adds a triangle 8 dp wide and 4 dp tall outside that side. The result is drawn
        // filled and then stroked into a bitmap of the given size. Because the triangle shares
        // only its base with the rectangle, XOR joins the two into one outline.
        val path = Path()
        val arrowWidth = 8.dpToPx().toFloat()
        val arrowHeight = 4.dpToPx().toFloat()
        val borderWidth = 1.dpToPx().toFloat()
        // Corner radius in dp from the first configured entry; 10 when the config, the list or its
        // first entry is missing.
        val radius = CustomizeManager.getConfig()?.tip?.background?.radius?.firstOrNull() ?: 10
        val cornerRadius = radius.dpToPx().toFloat()
        // A direction outside 0 to 3 leaves the path empty, so only a blank bitmap is returned.
        when (direction) {
            0 -> {
                val left = borderWidth + arrowHeight
                path.addRoundRect(
                    RectF(left, borderWidth, width - borderWidth, height - borderWidth),
                    cornerRadius, cornerRadius, Path.Direction.CW
                )
                val arrow = Path()
                // The left and right arrows are centred vertically and ignore arrowX.
                val centerY = (height / 2).toFloat()
                arrow.moveTo(left, centerY + arrowWidth / 2)
                arrow.rLineTo(-arrowHeight, -arrowWidth / 2)
                arrow.rLineTo(arrowHeight, -arrowWidth / 2)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            1 -> {
                val top = borderWidth + arrowHeight
                path.addRoundRect(
                    RectF(borderWidth, top, width - borderWidth, height - borderWidth),
                    cornerRadius, cornerRadius, Path.Direction.CW
                )
                val arrow = Path()
                val halfArrow = arrowWidth / 2
                // Worked case at 1 px per dp with arrowX 100: top is 5, so the triangle runs from
                // (96,5) up to (100,1) and back down to (104,5).
                arrow.moveTo(arrowX - halfArrow, top)
                arrow.rLineTo(halfArrow, -arrowHeight)
                arrow.rLineTo(halfArrow, arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            2 -> {
                val right = width - borderWidth - arrowHeight
                path.addRoundRect(
                    RectF(borderWidth, borderWidth, right, height - borderWidth),
                    cornerRadius, cornerRadius, Path.Direction.CW
                )
                val arrow = Path()
                val centerY = (height / 2).toFloat()
                val halfArrow = arrowWidth / 2
                arrow.moveTo(right, centerY - halfArrow)
                arrow.rLineTo(arrowHeight, halfArrow)
                arrow.rLineTo(-arrowHeight, halfArrow)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            3 -> {
                val bottom = height - borderWidth - arrowHeight
                path.addRoundRect(
                    RectF(borderWidth, borderWidth, width - borderWidth, bottom),
                    cornerRadius, cornerRadius, Path.Direction.CW
                )
                val arrow = Path()
                // The bottom arrow mirrors the top one: its tip points down 4 dp below the
                // rectangle at arrowX.
                arrow.moveTo(arrowX + arrowWidth / 2, bottom)
                arrow.rLineTo(-arrowWidth / 2, arrowHeight)
                arrow.rLineTo(-arrowWidth / 2, -arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
        }
        path.close()
        // The bitmap takes its density from the display metrics, so it matches the screen the tip
        // is drawn on.
        val bitmap = Bitmap.createBitmap(
            getApplication().resources.displayMetrics, width, height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val solid = CustomizeManager.getConfig()?.tip?.background?.solid
        // Any exception, including a null or malformed configured colour, falls back to
        // black_alpha_60.
        val fillColor = try {
            Color.parseColor(solid)
        } catch (e: Exception) {
            ContextCompat.getColor(context, R.color.black_alpha_60)
        }
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint)
        // The border reuses the same path as a 1 dp brand-coloured stroke over the fill.
        paint.color = ContextCompat.getColor(context, R.color.text_brand_2)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.dpToPx().toFloat()
        canvas.drawPath(path, paint)
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Passes hideTimeDisplay = true with no queue info, so the title is set and the content line
     * is hidden through updateContent's null branch.
     */
    fun refresh(context: Context) {
        if (FloatingRegistry.isEnabled() && FloatingRegistry.currentWindow()?.isShown() == true) {
            FloatingRegistry.currentWindow()?.updateView { holder -> updateContent(context, holder, true) }
        }
    }

    /**
     * The window is shown against the context when it is an Activity and with null otherwise.
     */
    fun showFloating(context: Context, queueInfo: DispatchQueueInfo?, quitCallback: () -> Unit) {
        this.quitCallback = quitCallback
        FloatingRegistry.currentWindow()?.show(context as? Activity)
        FloatingRegistry.currentWindow()?.updateView { holder -> updateContent(context, holder, false, queueInfo) }
    }

    /**
     * The dialog receives the current quitCallback before it is cleared, and the window is then
     * hidden.
     */
    fun restoreEnqueuePage(context: Context, launchInfo: LaunchInfo, queueInfo: DispatchQueueInfo?) {
        EnqueueTaskHelper.showQueueDialog(context, launchInfo, queueInfo, quitCallback)
        quitCallback = {}
        FloatingRegistry.currentWindow()?.hide()
    }

    /**
     * 进入游戏按钮可见时直接点击，否则弹出提示气泡
     */
    fun triggerFloatingAction(delayMs: Long) {
        // canShowFloating is checked only when this is called; after a delay the runnable looks
        // the button up again and does nothing if the window or button is gone.
        if (canShowFloating()) {
            val runnable = Runnable {
                val enterGameView =
                    FloatingRegistry.currentWindow()?.getView()?.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)
                if (enterGameView != null) {
                    if (enterGameView.visibility == View.VISIBLE) {
                        // startCountdown makes this button visible when its countdown subscribes;
                        // while it is hidden, a tip is shown instead of a click.
                        enterGameView.performClick()
                    } else {
                        showTip(LanguageManager.getString("queue_tip_floating"))
                    }
                }
            }
            if (delayMs > 0L) {
                mainHandler.postDelayed(runnable, delayMs)
            } else {
                runnable.run()
            }
        }
    }

    /**
     * postWhenReady defers the popup so the window's size and screen position are available when
     * it is measured.
     */
    fun showTip(tip: String) {
        if (FloatingRegistry.currentWindow()?.isShown() == true) {
            val floatingView = FloatingRegistry.currentWindow()?.getFloatingView()
            if (floatingView != null) {
                floatingView.postWhenReady(false) { showTipPopup(tip, floatingView) }
            }
        }
    }

    private fun showTipPopup(tip: String, floatingView: FloatingView) {
        // The old timer is disposed as well, because it would otherwise call dismissTip and close
        // the new tip early.
        tipPopup?.takeIf { it.isShowing }?.dismiss()
        tipDisposable?.takeIf { !it.isDisposed }?.dispose()
        val textView = TextView(floatingView.context)
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.spToPx(12f).toFloat())
        FontApplier.applyFont(textView)
        textView.text = tip
        val location = IntArray(2)
        floatingView.getLocationOnScreen(location)
        // rootPosition[0] serves as the right-hand bound when a centred tip is clamped.
        val rootPosition = floatingView.rootPosition
        val direction = floatingView.tipDirection()
        // Padding is larger on the arrow side (18 vs 15, 14 or 13 vs 10) to leave room for the
        // arrow drawn there.
        when (direction) {
            0 -> textView.setPadding(18.dpToPx(), 10.dpToPx(), 15.dpToPx(), 10.dpToPx())
            1 -> textView.setPadding(15.dpToPx(), 14.dpToPx(), 15.dpToPx(), 10.dpToPx())
            2 -> textView.setPadding(15.dpToPx(), 10.dpToPx(), 18.dpToPx(), 10.dpToPx())
            3 -> textView.setPadding(15.dpToPx(), 10.dpToPx(), 15.dpToPx(), 13.dpToPx())
        }
        // Measured at up to 280 dp wide with free height before the popup exists, so the size is
        // known for positioning and for the background bitmap.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(280.dpToPx(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val gap = 10.dpToPx()
        // Direction 1 puts the tip below the window, 3 above, 2 to its left, and any other value
        // to its right, each 10 dp away.
        val position = when (direction) {
            1, 3 -> {
                // 水平居中于浮窗，并限制在屏幕范围内
                var x = location[0] + floatingView.width / 2 - textView.measuredWidth / 2
                if (x < 0) {
                    x = 0
                } else if (textView.measuredWidth + x > rootPosition[0]) {
                    x = rootPosition[0] - textView.measuredWidth
                }
                intArrayOf(
                    x,
                    if (direction == 1) location[1] + floatingView.height + gap
                    else location[1] - textView.measuredHeight - gap
                )
            }
            2 -> intArrayOf(
                location[0] - textView.measuredWidth - gap,
                location[1] + floatingView.height / 2 - textView.measuredHeight / 2
            )
            else -> intArrayOf(
                location[0] + floatingView.width + gap,
                location[1] + floatingView.height / 2 - textView.measuredHeight / 2
            )
        }
        // arrowX is the window centre measured from the tip's left edge: in the clamped case 550 -
        // 300 = 250, so the arrow still points at the window.
        textView.background = createTipBackground(
            textView.context, textView.measuredWidth, textView.measuredHeight, direction,
            (location[0] + floatingView.width / 2 - position[0]).toFloat()
        )
        // Disabling clipping lets the popup sit partly beyond the screen edges instead of being
        // pushed back inside.
        val popup = PopupWindow(textView, textView.measuredWidth, textView.measuredHeight, true)
        popup.isClippingEnabled = false
        tipPopup = popup
        popup.showAtLocation(floatingView, Gravity.NO_GRAVITY, position[0], position[1])
        // The tip closes itself after 5 seconds; timer errors are ignored.
        tipDisposable = Observable.timer(5L, TimeUnit.SECONDS).applySchedulers().subscribe({ dismissTip() }, { })
    }

    /**
     * isEnqueuing and waitTime are left untouched, so onForeground can resume from them.
     */
    internal fun stopCountdown() {
        countdownDisposable?.dispose()
        countdownDisposable = null
        CloudDefaultConfig.isGameRunning = true
    }

    /**
     * Emits one tick per second on the main thread, for seconds ticks. Each tick stores seconds -
     * tick - 1 in waitTime; with 15 the first tick (index 0) leaves 14 and the last (14) leaves 0,
     * after which completion reports success. A count of 0 completes as soon as it subscribes.
     */
    fun startCountdown(seconds: Long, holder: FloatingViewHolder?, resp: DispatchResp?): Disposable {
        isEnqueuing = true
        waitTime = seconds
        return Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .take(seconds)
            .doOnSubscribe {
                // The enter-game button becomes visible as soon as the countdown starts.
                holder?.itemView?.findViewById<View>(R.id.tvFloatingEnqueueEnterGame)?.setVisible()
            }
            .doOnError { }
            .doOnComplete {
                // Completion follows the same path as onForeground's success branch: clear flags,
                // cancel the window, then invoke the callback.
                isEnqueuing = false
                EnqueueTaskHelper.enqueuing = false
                cancelEnqueue(keepFloatingWindow = false)
                enqueueCallback?.invoke(true, 2, resp)
            }
            .doOnNext { tick -> waitTime = seconds - tick - 1 }
            .subscribe()
    }

    /**
     * Views are cached by id in the holder; a missing id is not cached and is searched again next
     * time, and a cached view that is not a TextView yields null.
     */
    private fun findTextView(holder: FloatingViewHolder, id: Int): TextView? {
        val cached = holder.viewCache.get(id)
        if (cached == null) {
            val view = holder.itemView.findViewById<View>(id)
            if (view != null) {
                holder.viewCache.put(id, view)
            }
            return view as? TextView
        }
        return cached as? TextView
    }

    /**
     * Sets the title and then picks the content line from queued_progress_display. waitingTimeStr
     * is a pair whose first value adds a ">" prefix and whose second is the time text: (true, "5")
     * shows ">5" plus a space and the minutes label.
     */
    fun updateContent(
        context: Context,
        holder: FloatingViewHolder,
        hideTimeDisplay: Boolean,
        queueInfo: DispatchQueueInfo? = null
    ) {
        val titleView = findTextView(holder, R.id.tvFloatingEnqueueTitle)
        titleView?.text = LanguageManager.getString("queue_queuing")
        val contentView = findTextView(holder, R.id.tvFloatingEnqueueContent)
        if (queueInfo?.queued_progress_display != null) {
            val display = queueInfo.queued_progress_display
            // Any display value containing TIME, when time display is hidden, hides the content
            // and skips the rest.
            if (display != null && display.contains("TIME") && hideTimeDisplay) {
                contentView?.setGone()
                return
            }
        }
        val waitingTimeStr = queueInfo?.getWaitingTimeStr()
        val display = queueInfo?.queued_progress_display
        when (display) {
            // This mode always shows the rank, whatever time data is present.
            QueuedProgressDisplayType.POSITION_LENGTH.value -> {
                contentView?.setVisible()
                val rank = queueInfo?.queue_rank.toString()
                contentView?.text = buildRankText(context, rank)
            }
            // Shows the time when it is present and falls back to the rank otherwise; the line
            // stays visible in both cases.
            QueuedProgressDisplayType.POSITION_TIME.value -> {
                contentView?.setVisible()
                val time = waitingTimeStr?.second
                if (!time.isNullOrEmpty()) {
                    if (waitingTimeStr != null && waitingTimeStr.first) {
                        contentView?.text = buildTimeText(context, ">" + waitingTimeStr.second)
                    } else {
                        contentView?.text = buildTimeText(context, waitingTimeStr?.second ?: "")
                    }
                } else {
                    val rank = queueInfo?.queue_rank.toString()
                    contentView?.text = buildRankText(context, rank)
                }
            }
            // Shows the time when it is present; without time the line is hidden rather than
            // falling back to the rank.
            QueuedProgressDisplayType.LENGTH_TIME.value -> {
                val time = waitingTimeStr?.second
                if (!time.isNullOrEmpty()) {
                    contentView?.setVisible()
                    if (waitingTimeStr != null && waitingTimeStr.first) {
                        contentView?.text = buildTimeText(context, ">" + waitingTimeStr.second)
                    } else {
                        contentView?.setVisible()
                        contentView?.text = buildTimeText(context, waitingTimeStr?.second ?: "")
                    }
                } else {
                    contentView?.setGone()
                }
            }
            // Same rule as LENGTH_TIME: time or nothing.
            QueuedProgressDisplayType.TIME.value -> {
                val time = waitingTimeStr?.second
                if (!time.isNullOrEmpty()) {
                    contentView?.setVisible()
                    if (waitingTimeStr != null && waitingTimeStr.first) {
                        contentView?.text = buildTimeText(context, ">" + waitingTimeStr.second)
                    } else {
                        contentView?.setVisible()
                        contentView?.text = buildTimeText(context, waitingTimeStr?.second ?: "")
                    }
                } else {
                    contentView?.setGone()
                }
            }
            // Same rule as POSITION_TIME: time first, rank as the fallback.
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> {
                contentView?.setVisible()
                val time = waitingTimeStr?.second
                if (!time.isNullOrEmpty()) {
                    if (waitingTimeStr != null && waitingTimeStr.first) {
                        contentView?.text = buildTimeText(context, ">" + waitingTimeStr.second)
                    } else {
                        contentView?.text = buildTimeText(context, waitingTimeStr?.second ?: "")
                    }
                } else {
                    val rank = queueInfo?.queue_rank.toString()
                    contentView?.text = buildRankText(context, rank)
                }
            }
            else -> {
                // An unknown or missing display mode shows the rank when queue info exists and
                // hides the line when it is null.
                if (queueInfo != null) {
                    contentView?.setVisible()
                    val rank = queueInfo.queue_rank.toString()
                    contentView?.text = buildRankText(context, rank)
                } else {
                    contentView?.setGone()
                }
            }
        }
    }

    /**
     * With keepFloatingWindow the window is cancelled only while it is shown; without it, it is
     * cancelled whenever the registry is enabled. Listener and observers are removed only when
     * unregisterListener is set.
     */
    fun cancelEnqueue(keepFloatingWindow: Boolean = false, unregisterListener: Boolean = false) {
        if (keepFloatingWindow) {
            // 仅在浮窗显示时取消
            if (FloatingRegistry.isEnabled()) {
                if (FloatingRegistry.currentWindow()?.isShown() == true) FloatingRegistry.currentWindow()?.cancel()
            }
        } else {
            if (FloatingRegistry.isEnabled()) {
                FloatingRegistry.currentWindow()?.cancel()
            }
        }

        if (unregisterListener) {
            AppForegroundTracker.instance.removeListener(queueListener)
            queueInfoObserver?.let { EnqueueTaskHelper.queueInfoLiveData.removeObserver(it) }
            queueInfoObserver = null
            dispatchRespObserver?.let { EnqueueTaskHelper.dispatchRespLiveData.removeObserver(it) }
            dispatchRespObserver = null
        }
    }

    /**
     * Safe to call without a tip or after it has closed; tipDisposable is left as it is.
     */
    fun dismissTip() {
        val popup = tipPopup ?: return
        if (!popup.isShowing) return
        popup.dismiss()
    }

    /**
     * The response is stored for onForeground's success path, and the countdown restarts from the
     * current waitTime: 15 the first time, or the seconds left from an earlier countdown.
     */
    fun onDispatchSuccess(context: Context, dispatchResp: DispatchResp) {
        this.dispatchResp = dispatchResp
        FloatingRegistry.currentWindow()?.attach(context as? Activity) { }
        FloatingRegistry.currentWindow()?.updateView { holder ->
            countdownDisposable?.dispose()
            countdownDisposable = startCountdown(waitTime, holder, dispatchResp)
        }
    }

    /**
     * The rank substring inside the translated sentence is coloured with the brand colour and made
     * bold.
     */
    private fun buildRankText(context: Context, rank: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(
            LanguageManager.translate("span_current_rank_in_queue", arrayOf<Any>(rank))
        )
        builder.setSpansForText(
            rank,
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_brand_2)),
            StyleSpan(Typeface.BOLD)
        )
        return builder
    }

    /**
     * Only the time is coloured; with an exclusive end, the appended space and minutes label stay
     * uncoloured.
     */
    private fun buildTimeText(context: Context, time: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(time)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_brand_2)),
            0,
            time.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(" " + LanguageManager.getString("enqueue_estimated_time_min"))
        return builder
    }
    /**
     * Removes the registry's top window, whichever window that is.
     */
    fun dismissWindow() {
        FloatingRegistry.removeTopWindow()
    }

    /**
     * Resets the helper, shows the cancel notice as a toast when isAlert or otherwise as a dialog
     * without a cancel button, and removes the window either way; no dialog appears when there is
     * no top activity.
     */
    fun resetQueue(isAlert: Boolean) {
        EnqueueTaskHelper.reset()
        if (isAlert){
            showToast(
                LanguageManager.translate("queue_cancel_tip")
            )
        } else {
            CloudApplication.app.getTopActivity()?.let { activity ->
                MessageRemarkDialog(activity).apply {
                    setMessage(LanguageManager.translate("queue_cancel_tip"))
                    setCancelVisibleFlag(false)
                }.show()
            }
        }
        dismissWindow()
    }

    private object PaintFactoryLambda : Function0<Paint> {
        override fun invoke(): Paint {
            // Builds an anti-aliased paint with round caps and joins.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeJoin = Paint.Join.ROUND
            return paint
        }
    }
}
