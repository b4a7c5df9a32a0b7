/*
 * Supplies the callbacks for a draggable floating queue window: builder setup, a switch to the
 * success state, a no-op click action, and an observer for queue-info updates.
 * EnqueueFloatingConfig sets the layout, snapping, drag and edge behaviour. It also sets the
 * keep-screen-on handling and a click that opens the queue dialog over the top activity.
 * EnqueueSuccessViewSetup restyles the view and starts a countdown, writing the timing fields,
 * disposable and callbacks held in FloatingEnqueueManager that the other classes also use.
 * QueueInfoObserver pushes new queue info into the window only while it is shown. Views are
 * fetched through a per-holder cache.
 */
package queue

import floating.FloatingBuilder
import floating.FloatingRegistry
import floating.FloatingTouchListener
import floating.FloatingViewHolder
import floating.FloatingViewLifecycle
import V3.EnqueueTaskHelper
import V3.FloatingEnqueueManager
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerInLineFloatViewPageEnd
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.petterp.floatingx.assist.Direction
import app.language2.LanguageManager
import app.log.SoraLog
import res.R
import app.track.sendLog
import app.util2.FontApplier
import app.util2.mainHandler
import com.landaren.zennorio.commonlib.utils.getApplication

/**
 * Looks a view up in the holder's cache first, then in its root view,
 * caching what was found there.
 */
private inline fun <reified T : View> findHolderView(viewHolder: FloatingViewHolder, id: Int): T? {
    // The cache is checked first; a cached view of a different type yields null through the safe
    // cast rather than a fresh lookup.
    val cached = viewHolder.viewCache.get(id)
    if (cached != null) return cached as? T
    val found = viewHolder.itemView.findViewById<View>(id)
    // Only views that were found are cached, so a missing id is searched for again on every call.
    if (found != null) viewHolder.viewCache.put(id, found)
    return found as? T
}

/** Click action on the floating view that does nothing. */
object EmptyViewClickAction : (View) -> Unit {
    /**
     * Deliberately empty, for callers that need a click action but should not react.
     */
    override fun invoke(view: View) {
    }
}

/** Switches the floating view to the "queue succeeded" state. */
class EnqueueSuccessViewSetup(
    private val context: Context,
    private val resp: DispatchResp
) : (FloatingViewHolder) -> Unit {

    override fun invoke(viewHolder: FloatingViewHolder) {
        findHolderView<View>(viewHolder, R.id.rootEnqueueFloating)?.background =
            ContextCompat.getDrawable(context, R.drawable.bg_enqueue_floating_success)
        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueTitle)?.text =
            LanguageManager.getText("queue_success")
        // The content line is hidden in the success state, leaving only the title and the
        // enter-game button.
        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueContent)?.setGone()

        // Display duration in seconds; values outside 5..99 fall back to 15
        val configured = Box.getInt("credit_alert_display_duration", 15)
        // For example, a configured 30 gives 30, while 3 or 100 gives 15.
        val duration = (if (configured in 5..99) configured else 15).toLong()
        // Both fields get the same value, so the countdown starts from its full length.
        FloatingEnqueueManager.waitTime = duration
        FloatingEnqueueManager.maxWaitTime = duration
        // The disposable is kept so that the enter-game click can stop the countdown.
        FloatingEnqueueManager.countdownDisposable =
            FloatingEnqueueManager.startCountdown(FloatingEnqueueManager.waitTime, viewHolder, resp)
        // If the app is already in the background, the start time of that period is recorded and
        // the countdown just started is stopped at once.
        if (AppForegroundTracker.instance.isInBackground) {
            FloatingEnqueueManager.backgroundTime = System.currentTimeMillis()
            FloatingEnqueueManager.stopCountdown()
        }

        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueEnterGame)?.let { enterGame ->
            enterGame.setVisible()
            enterGame.setClickListener {
                // Clears both enqueuing flags and disposes any live countdown before cancelling
                // and reporting. This keeps the countdown from firing after the user has chosen to
                // enter.
                EnqueueTaskHelper.enqueuing = false
                FloatingEnqueueManager.isEnqueuing = false
                FloatingEnqueueManager.countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
                FloatingEnqueueManager.cancelEnqueue(false)
                FloatingEnqueueManager.enqueueCallback?.invoke(true, 1, resp)
            }
        }
    }
}

/** Configures the queue floating window. */
class EnqueueFloatingConfig(
    private val queueInfo: DispatchQueueInfo?,
    private val launchInfo: LaunchInfo,
    private val context: Context
) : (FloatingBuilder) -> Unit {

    override fun invoke(builder: FloatingBuilder) {
        builder.setLayout(R.layout.layout_floating_enqueue)
        builder.setEnabled(true)
        builder.setContext(getApplication(), "FloatingX")
        builder.setDirection(Direction.LEFT_OR_CENTER)
        builder.enableDrag()
        builder.setAutoSnap(true)
        builder.useDefaultStyle()
        // A negative offset of 8 dp, converted to pixels, used for the edge offset and for all
        // four border margins.
        val offset = -8.dpToPx().toFloat()
        builder.setEdgeOffset(offset)
        builder.setBorderMargin(offset, offset, offset, offset)

        // Dragging and the end of a drag both dismiss the tip; press and release are ignored.
        builder.setTouchListener(object : FloatingTouchListener {
            override fun onDrag(event: MotionEvent, x: Float, y: Float) {
                FloatingEnqueueManager.dismissTip()
            }

            override fun onDown(event: MotionEvent) {
            }

            override fun onUp() {
            }

            override fun onDragEnd() {
                FloatingEnqueueManager.dismissTip()
            }
        })

        builder.setViewLifecycle(object : FloatingViewLifecycle {
            // Applies the keep-screen-on setting to the host window
            override fun onAttached(window: Window?) {
                // The app font is applied to the current window's view each time it attaches.
                FloatingRegistry.currentWindow()?.getView()?.let { FontApplier.applyFont(it) }
                // On every attach the flag is either added or cleared to match the setting, so a
                // changed setting applies at the next attach; exceptions are only printed.
                if (EnqueueTaskHelper.isKeepScreenOnEnabled()) {
                    if (window != null) {
                        try {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                } else if (window != null) {
                    try {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }

            override fun onShown() {
                FloatingEnqueueManager.dismissTip()
            }

            override fun onDetached(window: Window?) {
                // Detaching always clears the flag, whatever the setting.
                if (window != null) {
                    try {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        })

        builder.setOnClickListener {
            // With no top activity, the click does nothing.
            val topActivity = CloudApplication.app.getTopActivity() ?: return@setOnClickListener
            // Null until queue info arrives; the dialog fills in when it does.
            val currentQueueInfo = EnqueueTaskHelper.queueInfoLiveData.value ?: queueInfo
            SoraLog.info("topActivity = $topActivity")
            // The dialog opens only when the requested orientation is neither portrait nor sensor
            // portrait; otherwise a toast is shown.
            val invokeClick: (Activity) -> Unit = { act ->
                if (act.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                    act.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ) {
                    EnqueueTaskHelper.showQueueDialog(act, launchInfo, currentQueueInfo, FloatingEnqueueManager.quitCallback)
                    // The quit callback is handed to the dialog and then replaced by an empty
                    // lambda. A later click therefore passes the empty one unless the callback is
                    // set again.
                    FloatingEnqueueManager.quitCallback = {}
                    // The floating window is hidden once the dialog is shown, and a page-end event
                    // with result 4 is logged.
                    FloatingRegistry.currentWindow()?.hide()
                    ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.sendLog(
                        TrackPlayerInLineFloatViewPageEnd(launchInfo.transNo, "hk4e_global", result = 4)
                    )
                } else {
                    showToast(LanguageManager.getText("cannot_open_floating_enqueue_dialog_when_screen_portrait"))
                }
            }
            if (!topActivity.isDestroyed && !topActivity.isFinishing) {
                SoraLog.info("topActivity exist, invokeClick, activity = $topActivity")
                invokeClick(topActivity)
            } else {
                // The top activity is going away; retry later with whatever is on top then
                mainHandler.postDelayed({
                    // After 300 ms, a live top activity is used if one exists; otherwise the
                    // context given to this config is cast to AppCompatActivity.
                    val activity = CloudApplication.app.getTopActivity()
                        ?.takeIf { !it.isFinishing && !it.isDestroyed }
                        ?: context as AppCompatActivity
                    SoraLog.info("topActivity isDestroyed, postDelayed invokeClick, activity = $activity")
                    invokeClick(activity)
                }, 300L)
            }
        }
    }
}

/** Refreshes the visible floating view when the queue info changes. */
class QueueInfoObserver(private val context: Context) : (DispatchQueueInfo?) -> Unit {

    override fun invoke(info: DispatchQueueInfo?) {
        // Updates are skipped for null info and while the queueing flag has no value yet.
        if (info == null) return
        val queueFlag = EnqueueTaskHelper.queueingLiveData.value ?: return
        if (FloatingRegistry.isEnabled()) {
            val control = FloatingRegistry.currentWindow()
            // Only a window that is currently shown is redrawn; a hidden window keeps its old
            // content until the next change.
            if (control != null && control.isShown()) {
                FloatingRegistry.currentWindow()?.updateView { viewHolder ->
                    FloatingEnqueueManager.updateContent(context, viewHolder, queueFlag, info)
                }
            }
        }
    }
}
