/*
 * Shows a notice dialog that plays a timed animation sequence and stays on screen for a minimum
 * time before it can fade away. After creation and window attachment, the content view fades in
 * over 500 ms, holds for 2 s, and fades out over 500 ms. An animated WebP loading image is then
 * fetched with Glide and started, and each later stage first checks that the host activity is
 * alive and the dialog is still showing. dismiss() compares the current time with startTime, which
 * is set on attachment, and delays a 250 ms fade of the container so the dialog stays up at least
 * 2.5 s in total. requestConfirm arms a one-shot RxJava timer whose disposable is shared with
 * dismiss, onShow and onHide, which cancel it.
 */
package app.dialog2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import app.config2.ResourceIds
import app.log.SoraLog
import app.util2.FontApplier
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.EpilepsyDialogBinding
import io.reactivex.disposables.Disposable
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import java.util.concurrent.TimeUnit
import lifecycle.bindDestroy
import io.reactivex.Observable
import app.image.target.DrawableTarget
import com.bumptech.glide.request.transition.Transition
import Shared.EmptyArgs

/**
 * Each method first asks a runtimeDirector whether to hand the call to invocationDispatch under a
 * key and index, and runs its own body only when that check is false. The activity is kept so the
 * animation stages can check isFinishing and isDestroyed.
 */
internal class PreventEpilepsyDialog(mActivity: Activity) : CallbackDialog(mActivity) {

    /**
     * Shared by all instances; while it is null, every method of the outer class runs its local
     * body.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    private val mActivity: Activity = mActivity
    /**
     * Wall-clock millis recorded in onAttachedToWindow. If dismiss() runs while this is still 0,
     * the elapsed time is the full epoch time, far above 2500, so the fade starts at once.
     */
    private var startTime = 0L
    /**
     * Set through setAnimationDrawable once the Glide-loaded image has been cast and configured.
     */
    private var animationDrawable: WebpDrawable? = null
    /**
     * The pending timeout from requestConfirm; a new request disposes the old one before replacing
     * it, so at most one timer from this dialog is live.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: EpilepsyDialogBinding

    /**
     * Gives the nested callback classes, which hold only a dialog reference, access to the
     * inflated views.
     */
    val dialogBinding: EpilepsyDialogBinding
        get() {
            val director = runtimeDirector
            return if (director?.isRedirect("-46252401", 13) == true) {
                director.invocationDispatch("-46252401", 13, null, this) as EpilepsyDialogBinding
            } else {
                this.binding
            }
        }

    /**
     * Lets the nested callbacks check whether the activity is finishing or destroyed before they
     * touch views.
     */
    val hostActivity: Activity
        get() {
            val director = runtimeDirector
            return if (director?.isRedirect("-46252401", 14) == true) {
                director.invocationDispatch("-46252401", 14, null, this) as Activity
            } else {
                this.mActivity
            }
        }

    /**
     * Accessors over startTime, with the same redirect check as the rest of the class.
     */
    fun getStartTime(): Long {
        val director = runtimeDirector
        return if (director?.isRedirect("-46252401", 0) == true) {
            director.invocationDispatch("-46252401", 0, this, *EmptyArgs.EMPTY) as Long
        } else {
            startTime
        }
    }

    fun setStartTime(startTime: Long) {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 1) == true) {
            director.invocationDispatch("-46252401", 1, this, startTime)
        } else {
            this.startTime = startTime
        }
    }

    override fun dismiss() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 6) == true) {
            director.invocationDispatch("-46252401", 6, this, *EmptyArgs.EMPTY)
        } else {
            // Cancels the timeout first, so the confirm callback cannot fire once a dismissal has
            // been requested.
            timeoutDisposable?.takeUnless { it.isDisposed }?.dispose()
            val endTime = System.currentTimeMillis()
            SoraLog.debug("call dismiss:" + (endTime - startTime))
            // The dialog stays visible for at least 2.5 seconds before fading out.
            if (endTime - startTime < 2500L) {
                // Waits out the remainder on the container's handler; for example, a dismiss 1000
                // ms after attachment delays hideDialog by 2500 - 1000 = 1500 ms.
                binding.container.postDelayed({
                    val delayDirector = runtimeDirector
                    if (delayDirector?.isRedirect("-46252401", 12) == true) {
                        delayDirector.invocationDispatch("-46252401", 12, null, this)
                    } else {
                        this.hideDialog()
                    }
                }, 2500L - (endTime - startTime))
            } else {
                // At or past 2500 ms elapsed, the fade starts right away.
                this.hideDialog()
            }
        }
    }

    /**
     * Fades the whole container from opaque to transparent in 250 ms and closes the dialog only
     * after the fade has ended.
     */
    fun hideDialog() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 7) == true) {
            director.invocationDispatch("-46252401", 7, this, *EmptyArgs.EMPTY)
        } else {
            SoraLog.debug("call hideDialog")
            val fadeOutAnimator =
                ObjectAnimator.ofFloat(binding.container, "alpha", 1.0f, 0.0f).apply {
                    duration = 250L
                    addListener(object : Animator.AnimatorListener {

                        // This listener's own director field starts as null, so its callbacks take
                        // the local path.
                        var runtimeDirector: RuntimeDirector? = null

                        override fun onAnimationCancel(animation: Animator) {
                            val director = runtimeDirector
                            if (director?.isRedirect("7d7db4d7", 2) == true) {
                                director.invocationDispatch(
                                    "7d7db4d7",
                                    2,
                                    this,
                                    animation
                                )
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            val director = runtimeDirector
                            if (director?.isRedirect("7d7db4d7", 1) == true) {
                                director.invocationDispatch("7d7db4d7", 1, this, animation)
                            } else {
                                val activity = hostActivity
                                // Skips the close if the activity went away or the dialog was
                                // already closed during the fade, because dismissing a dialog
                                // after its activity's window is gone can throw.
                                if (!activity.isFinishing && !activity.isDestroyed && isShowing) {
                                    dismissDirectly()
                                }
                            }
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            val director = runtimeDirector
                            if (director?.isRedirect("7d7db4d7", 0) == true) {
                                director.invocationDispatch("7d7db4d7", 0, this, animation)
                            }
                        }

                        override fun onAnimationStart(animation: Animator) {
                            val director = runtimeDirector
                            if (director?.isRedirect("7d7db4d7", 3) == true) {
                                director.invocationDispatch("7d7db4d7", 3, this, animation)
                            }
                        }
                    })
                }
            fadeOutAnimator.start()
        }
    }

    // Closes the dialog without the delayed fade-out of dismiss().
    private fun dismissDirectly() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 16) == true) {
            director.invocationDispatch("-46252401", 16, null, this)
        } else {
            // Calls super rather than dismiss(); going through this class's override would run the
            // delay check and hideDialog again, starting another fade instead of closing.
            super.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 3) == true) {
            director.invocationDispatch("-46252401", 3, this, *EmptyArgs.EMPTY)
        } else {
            // The minimum-display clock starts at window attachment, not when show() is called.
            this.startTime = System.currentTimeMillis()
            try {
                // Posting runs the fade-in on a later pass of the main looper, after attachment
                // has finished.
                binding.contentView.post { this.startFadeIn() }
            } catch (e: Exception) {
                // The binding may not be inflated yet.
            }
            window?.decorView?.let { FontApplier.applyFont(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 2) == true) {
            director.invocationDispatch("-46252401", 2, this, savedInstanceState)
        } else {
            // The decor view is passed only to supply layout params, since attachToRoot is false;
            // the binding is set as content before CallbackDialog.onCreate runs.
            binding = EpilepsyDialogBinding.inflate(
                this.layoutInflater,
                this.window?.decorView as? ViewGroup,
                false
            )
            setContentView(binding.root)
            super.onCreate(savedInstanceState)
        }
    }

    override fun onHide() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 5) == true) {
            director.invocationDispatch("-46252401", 5, this, *EmptyArgs.EMPTY)
        } else {
            // Cancels the timeout when the dialog is hidden; nothing here rearms it afterwards.
            timeoutDisposable?.takeUnless { it.isDisposed }?.dispose()
        }
    }

    override fun onShow() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 8) == true) {
            director.invocationDispatch("-46252401", 8, this, *EmptyArgs.EMPTY)
        } else {
            timeoutDisposable?.takeUnless { it.isDisposed }?.dispose()
            // Cancels any pending timeout, then calls CallbackDialog's dismiss directly, so
            // neither the 2.5 s minimum nor the fade-out applies on this path.
            super@PreventEpilepsyDialog.dismiss()
        }
    }

    override fun requestConfirm(
        timeInSecond: Long,
        tipWhenTimeout: String,
        actionOnClickTimeout: (isTimeout: Boolean) -> Unit
    ) {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 4) == true) {
            director.invocationDispatch(
                "-46252401",
                4,
                this,
                timeInSecond,
                tipWhenTimeout,
                actionOnClickTimeout
            )
        } else {
            // Does nothing unless the activity is alive and the dialog is showing, so a request
            // made before the dialog is shown never fires its callback.
            if (!mActivity.isFinishing && !mActivity.isDestroyed && isShowing) {
                timeoutDisposable?.takeUnless { it.isDisposed }?.dispose()
                // Observable.timer emits once after timeInSecond seconds, so the callback runs at
                // most once. A repeated request restarts the countdown instead of adding a second
                // one: requestConfirm(5, ...) followed one second later by requestConfirm(3, ...)
                // fires a single time, 3 s after the second call.
                timeoutDisposable = Observable.timer(timeInSecond, TimeUnit.SECONDS)
                    .applySchedulers()
                    .subscribe(
                        TimeoutCallback(actionOnClickTimeout),
                        IgnoreErrorHandler
                    )
                timeoutDisposable?.bindDestroy(context)
            }
        }
    }

    /**
     * First stage: raises the content view's alpha from 0 to 1 over 500 ms, and FadeOutListener
     * schedules the next stage when it ends.
     */
    private fun startFadeIn() {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 9) == true) {
            director.invocationDispatch("-46252401", 9, null, this)
        } else {
            binding.contentView.apply {
                ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f).apply {
                    duration = 500L
                    addListener(FadeOutListener(this@PreventEpilepsyDialog))
                    start()
                }
            }
        }
    }

    // Errors of the timeout timer are ignored.
    private object IgnoreErrorHandler : (Throwable) -> Unit {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * With no redirect the throwable is dropped, so a timer error neither crashes the app nor
         * calls the confirm callback.
         */
        override fun invoke(throwable: Throwable) {
            val director = runtimeDirector
            if (director?.isRedirect("3788f4b", 0) == true) {
                director.invocationDispatch("3788f4b", 0, this, throwable)
            }
        }
    }

    /**
     * Third stage, posted 2 s after the fade-in ends: lowers the content view's alpha from 1 to 0
     * over 500 ms and hands off to LoadingAnimationListener.
     */
    private class FadeInRunnable(dialog: PreventEpilepsyDialog) : Runnable {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        private val dialog: PreventEpilepsyDialog = dialog

        override fun run() {
            val director = FadeInRunnable.runtimeDirector
            if (director?.isRedirect("4a7ff27a", 0) == true) {
                director.invocationDispatch("4a7ff27a", 0, this, *EmptyArgs.EMPTY)
            } else {
                // Returns early if the dialog closed or the activity went away during the 2 s
                // hold, so no animator starts on a dead view.
                val activity = dialog.hostActivity
                if (activity.isFinishing
                    || activity.isDestroyed
                    || dialog.isShowing.not()
                ) {
                    return
                }
                val contentAnimator = dialog.dialogBinding.contentView.let {
                    ObjectAnimator.ofFloat(it, "alpha", 1.0f, 0.0f).apply {
                        duration = 500L
                        addListener(LoadingAnimationListener(dialog))
                    }
                }
                contentAnimator.start()
            }
        }
    }

    /**
     * Listens to the 500 ms fade-in started by startFadeIn. Only onAnimationEnd acts, and the
     * other callbacks do nothing unless redirected.
     */
    private class FadeOutListener(dialog: PreventEpilepsyDialog) : Animator.AnimatorListener {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        private val dialog: PreventEpilepsyDialog = dialog

        override fun onAnimationCancel(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("d52c9c1", 2) == true) {
                director.invocationDispatch("d52c9c1", 2, this, animation)
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("d52c9c1", 1) == true) {
                director.invocationDispatch("d52c9c1", 1, this, animation)
            } else {
                // Nothing is checked here and the post is never removed, so FadeInRunnable
                // rechecks the dialog and activity state itself when it runs 2000 ms later.
                dialog.dialogBinding.contentView.postDelayed(
                    FadeInRunnable(dialog),
                    2000L
                )
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("d52c9c1", 0) == true) {
                director.invocationDispatch("d52c9c1", 0, this, animation)
            }
        }

        override fun onAnimationStart(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("d52c9c1", 3) == true) {
                director.invocationDispatch("d52c9c1", 3, this, animation)
            }
        }
    }

    /**
     * Adapts the timer's Long emission to the Boolean confirm callback passed to requestConfirm.
     */
    private class TimeoutCallback(callback: (Boolean) -> Unit) : (Long) -> Unit {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        private val callback: (Boolean) -> Unit = callback

        override fun invoke(timeInSecond: Long) {
            val director = runtimeDirector
            if (director?.isRedirect("3788f4a", 0) == true) {
                director.invocationDispatch("3788f4a", 0, this, timeInSecond)
            } else {
                // Always passes true, marking that the wait ran out; the emitted value is ignored.
                callback(true)
            }
        }
    }

    /**
     * Last stage: receives the loading image that Glide loaded and starts it as an animation
     * inside ivLoading.
     */
    private class DrawableReadyCallback(dialog: PreventEpilepsyDialog) :
        DrawableTarget<Drawable>() {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }

        private val dialog: PreventEpilepsyDialog = dialog

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            val director = runtimeDirector
            if (director?.isRedirect("4bff3f54", 0) == true) {
                director.invocationDispatch("4bff3f54", 0, this, resource, transition)
                return
            }

            // Glide may deliver after the dialog has closed, so stale results are dropped before
            // any view is touched.
            val activity = dialog.hostActivity
            if (activity.isFinishing
                || activity.isDestroyed
                || dialog.isShowing.not()
            ) {
                return
            }

            dialog.dialogBinding.ivLoading.apply {
                setImageDrawable(resource)
                // The loaded resource must be a WebpDrawable, or this cast throws.
                val animatedDrawable = resource as WebpDrawable
                animatedDrawable.setLoopCount(0)
                // Stores the drawable on the dialog before starting it.
                dialog.setAnimationDrawable(animatedDrawable)
                animatedDrawable.start()
            }
        }
    }

    /**
     * Reacts to the end of the 500 ms content fade-out by revealing ivLoading and requesting the
     * animated loading image.
     */
    private class LoadingAnimationListener(dialog: PreventEpilepsyDialog) : Animator.AnimatorListener {

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
        private val dialog: PreventEpilepsyDialog = dialog
        override fun onAnimationCancel(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("-28d367db", 2) == true) {
                director.invocationDispatch("-28d367db", 2, this, animation)
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("-28d367db", 1) == true) {
                director.invocationDispatch("-28d367db", 1, this, animation)
            } else {
                val activity = dialog.hostActivity
                // The same liveness check as the other stages, because the fade-out may end after
                // the dialog or activity is gone.
                if (activity.isFinishing
                    || activity.isDestroyed
                    || dialog.isShowing.not()
                ) {
                    return
                }

                dialog.dialogBinding.ivLoading.setVisible()

                // Loads into DrawableReadyCallback instead of straight into ivLoading, so the
                // result passes another state check and is started there as an animated drawable.
                Glide.with(dialog.context)
                    .load(ResourceIds.LoadingDrawables.animation_loading_bangbu_run)
                    .into(DrawableReadyCallback(dialog))
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("-28d367db", 0) == true) {
                director.invocationDispatch("-28d367db", 0, this, animation)
            }
        }

        override fun onAnimationStart(animation: Animator) {
            val director = runtimeDirector
            if (director?.isRedirect("-28d367db", 3) == true) {
                director.invocationDispatch("-28d367db", 3, this, animation)
            }
        }

    }

    private fun setAnimationDrawable(
        drawable: WebpDrawable
    ) {
        val director = runtimeDirector
        if (director?.isRedirect("-46252401", 15) == true) {
            director.invocationDispatch("-46252401", 15, null, this, drawable)
        } else {
            // Records the drawable on the dialog; it is called only from DrawableReadyCallback
            // after a successful load.
            this.animationDrawable = drawable
        }
    }
}
