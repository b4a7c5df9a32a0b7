package queue

import A8.e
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
import app.ui.dsl.a_2
import app.track.sendLog
import util.FloatingViewHelper
import util.appContext
import util.mainHandler
import app.ui.c_2
import app.ui.d_2

/**
 * Looks a view up in the holder's cache first, then in its root view,
 * caching what was found there.
 */
private inline fun <reified T : View> findHolderView(viewHolder: e, id: Int): T? {
    val cached = viewHolder.f().get(id)
    // A cached entry of the wrong type yields null without falling back to the root view.
    if (cached != null) return cached as? T
    val found = viewHolder.e().findViewById<View>(id)
    // Only hits are cached, so an id absent from the root view is searched again on every call.
    if (found != null) viewHolder.f().put(id, found)
    return found as? T
}

/** Click action on the floating view that does nothing. */
object EmptyViewClickAction : (View) -> Unit {
    override fun invoke(view: View) {
    }
}

/** Switches the floating view to the "queue succeeded" state. */
class EnqueueSuccessViewSetup(
    private val context: Context,
    private val resp: DispatchResp
) : (e) -> Unit {

    override fun invoke(viewHolder: e) {
        findHolderView<View>(viewHolder, R.id.rootEnqueueFloating)?.background =
            ContextCompat.getDrawable(context, R.drawable.bg_enqueue_floating_success)
        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueTitle)?.text =
            LanguageManager.text("queue_success")
        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueContent)?.setGone()

        // Display duration in seconds; values outside 5..99 fall back to 15
        val configured = Box.getInt("credit_alert_display_duration", 15)
        // For example, a configured 30 stays 30, while 4 or 100 both become 15.
        val duration = (if (configured in 5..99) configured else 15).toLong()
        // Both start equal, so the countdown begins at its full length.
        QueueFloatingHelper.waitTime = duration
        QueueFloatingHelper.maxWaitTime = duration
        // Kept on the helper so the enter-game click can cancel it.
        QueueFloatingHelper.countdownDisposable =
            QueueFloatingHelper.startSuccessCountdown(QueueFloatingHelper.waitTime, viewHolder, resp)
        if (AppForegroundTracker.instance.isInBackground) {
            // Set before the background callback runs, so it can read the moment of success.
            QueueFloatingHelper.backgroundTime = System.currentTimeMillis()
            QueueFloatingHelper.onEnqueueSuccessInBackground()
        }

        findHolderView<TextView>(viewHolder, R.id.tvFloatingEnqueueEnterGame)?.let { enterGame ->
            enterGame.setVisible()
            enterGame.setClickListener {
                // Flags are cleared and the countdown is disposed before closing and reporting
                // success. This keeps the countdown from acting after the player has chosen to
                // enter.
                EnqueueTaskHelper.setEnqueuing(false)
                QueueFloatingHelper.isEnqueuing = false
                QueueFloatingHelper.countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
                QueueFloatingHelper.closeFloatView(false)
                QueueFloatingHelper.enqueueCallback?.invoke(true, 1, resp)
            }
        }
    }
}

/** Configures the queue floating window. */
class EnqueueFloatingConfig(
    private val queueInfo: DispatchQueueInfo?,
    private val launchInfo: LaunchInfo,
    private val context: Context
) : (a_2.a_3) -> Unit {

    override fun invoke(builder: a_2.a_3) {
        builder.v(R.layout.layout_floating_enqueue)
        builder.Q(true)
        builder.q(appContext(), "FloatingX")
        builder.u(Direction.LEFT_OR_CENTER)
        builder.e()
        builder.j(true)
        builder.d()
        // The same negative offset of 8 dp, converted to pixels, is applied to the single offset
        // and to all four edges.
        val offset = -dpToPx(8).toFloat()
        builder.G(offset)
        builder.g(offset, offset, offset, offset)

        builder.D(object : c_2 {
            override fun a(event: MotionEvent, x: Float, y: Float) {
                QueueFloatingHelper.onFloatingInteraction()
            }

            override fun b(event: MotionEvent) {
            }

            override fun c() {
            }

            override fun d() {
                QueueFloatingHelper.onFloatingInteraction()
            }
        })

        builder.F(object : d_2 {
            // Applies the keep-screen-on setting to the host window
            override fun a(window: Window?) {
                r8.b_2.b()?.f()?.let { FloatingViewHelper.setup(it) }
                if (EnqueueTaskHelper.isKeepScreenOn()) {
                    if (window != null) {
                        // A failure to change the flag is printed and swallowed, so the rest of
                        // the setup still runs.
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

            override fun c() {
                QueueFloatingHelper.onFloatingInteraction()
            }

            // Clears keep-screen-on whatever the setting, so the host window does not stay lit.
            override fun e(window: Window?) {
                if (window != null) {
                    try {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        })

        builder.A {
            val topActivity = CloudApplication.getApp().topActivity ?: return@A
            // Throws if neither the live queue info nor the constructor's queueInfo is set.
            val currentQueueInfo = (EnqueueTaskHelper.queueInfo.value ?: queueInfo)!!
            SoraLog.info("topActivity = $topActivity")
            val invokeClick: (Activity) -> Unit = { act ->
                if (act.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                    act.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ) {
                    EnqueueTaskHelper.showEnqueueDialog(act, launchInfo, currentQueueInfo, QueueFloatingHelper.gameSize)
                    // Clears the quit callback before the floating view is hidden for the dialog.
                    QueueFloatingHelper.quitCallback = {}
                    r8.b_2.b()?.hide()
                    ActionType.PLAYER_IN_LINE_FLOAT_VIEW_PAGE_END.sendLog(
                        TrackPlayerInLineFloatViewPageEnd(launchInfo.transNo, "hk4e_global", endType = 4)
                    )
                } else {
                    showToast(LanguageManager.text("cannot_open_floating_enqueue_dialog_when_screen_portrait"))
                }
            }
            // The retry posts to the main handler after 300 ms. If no live top activity exists by
            // then, the fallback casts context, so context must be an AppCompatActivity or this
            // throws.
            if (!topActivity.isDestroyed && !topActivity.isFinishing) {
                SoraLog.info("topActivity exist, invokeClick, activity = $topActivity")
                invokeClick(topActivity)
            } else {
                // The top activity is going away; retry later with whatever is on top then
                mainHandler().postDelayed({
                    val activity = CloudApplication.getApp().topActivity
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
        // Nothing is refreshed until both queue info and a queue flag exist.
        if (info == null) return
        val queueFlag = EnqueueTaskHelper.queueFlag.value ?: return
        // The view is redrawn only when the floating view exists and its control reports y().
        if (r8.b_2.f()) {
            val control = r8.b_2.b()
            if (control != null && control.y()) {
                r8.b_2.b()?.r { viewHolder ->
                    QueueFloatingHelper.updateFloatingView(context, viewHolder, queueFlag, info)
                }
            }
        }
    }
}
