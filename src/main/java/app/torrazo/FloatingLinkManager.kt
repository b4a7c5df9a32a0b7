/*
 * Shows a floating link overlay on an activity's decor view and tears it down after ten seconds,
 * on close, or after opening backUri. show builds the overlay and starts the timer without adding
 * it to a window; attachToActivity adds it or moves it between decor views. Once destroy runs, the
 * destroyed flag turns every listener callback into a no-op.
 */
package app.torrazo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.concurrent.TimeUnit
import app.floatview.ActivityTracker
import app.overlay.LinkOverlayView
import app.overlay.LinkOverlayListener
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class FloatingLinkManager {

    private var overlayView: LinkOverlayView? = null
    private var destroyed = false
    private var backUri: Uri? = null
    var activityRef: ActivityTracker? = null
        private set
    private var timeoutDisposable: Disposable? = null
    private val delaySeconds = 10L


    fun show(
        activity: Activity,
        buttonText: String,
        backUri: Uri,
        title: String?,
        desc: String?
    ) {
        this.backUri = backUri
        overlayView = LinkOverlayView(
            activity,
            buttonText,
            desc,
            title,
            object : LinkOverlayListener {
                override fun onShown() {
                    if (destroyed) return
                    scheduleTimeout()
                }

                override fun onClosed() {
                    if (destroyed) return
                    destroy()
                }

                override fun onJump() {
                    if (destroyed) return
                    jumpToOtherApp()
                    destroy()
                }

                override fun onCancel() {
                    if (destroyed) return
                    cancelTimeout()
                }
            }
        )
        // ActivityTracker receives this manager; destroy clears its current activity and drops the
        // reference.
        activityRef = ActivityTracker(this)

        // The timer starts here and again in onShown, where scheduleTimeout disposes the earlier
        // one, so the ten seconds count from whichever ran last.
        scheduleTimeout()
    }

    fun attachToActivity(activity: Activity) {
        // No parent means a first attach; a different decor view means the overlay must be
        // detached before joining the new one, since an Android view can have only one parent.
        if (overlayView?.parent == null) {
            "attachNewActivity parent == null:$activity"
            attachView(activity)
        } else if (overlayView?.parent !== activity.window?.decorView) {
            if (overlayView?.parent !== activity.window.decorView) {
                // The overlay still hangs on another activity's decor view: move it over
                detachFromParent()
                attachView(activity)
            }
        }
    }

    fun destroy() {
        destroyed = true
        activityRef?.clearCurrentActivity()
        activityRef = null
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable?.dispose()
        }

        detachFromParent()

    }

    fun detachFromParent() {
        try {
            // Only a FrameLayout parent is removed from; any other parent type leaves the view in
            // place.
            val parent = (overlayView?.parent as? FrameLayout)
            parent?.removeView(overlayView)
        } catch (e: Exception) {
            Log.e("RennoTro", "detachFromOldParent exception:$e")
        }
    }

    fun attachView(activity: Activity) {
        try {
            overlayView?.bindActivity(activity)
            // The overlay is bound to the activity even when its decor view isn't a FrameLayout
            // and nothing gets added.
            val parent = (activity.window.decorView as? FrameLayout) ?: return
            val params: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            parent.addView(overlayView, params)
        } catch (e: Exception) {
            Log.e("RennoTro", "doAttach exception:$e")
        }
    }


    fun jumpToOtherApp() {
        try {
            backUri?.let { uri ->
                val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // FLAG_ACTIVITY_NEW_TASK lets the target open in its own task; with no tracked
                // activity the intent is silently not sent.
                activityRef?.getCurrentActivity()?.get()?.startActivity(intent)
            }
        } catch (e: Exception) {
            Log.w("RennoTro", "jumpToOtherApp error:$e")
        }
    }

    fun scheduleTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable?.dispose()
        }
        timeoutDisposable = Observable.timer(delaySeconds, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                destroy()
            }
    }

    fun cancelTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable?.dispose()
        }
    }
}
