/*
 * Shows a loading dialog with an animated image and, once requestConfirm is called, runs timers
 * that later show a timeout tip and an exit action. onCreate builds the view and an optional
 * custom background. onAttachedToWindow applies an optional blur and the font. requestConfirm
 * starts up to two RxJava timers and keeps their Disposables in fields. onHide and dismiss dispose
 * whichever timers are still live. Every overridden method first asks the static runtimeDirector
 * whether to redirect; when isRedirect returns true, the call goes to invocationDispatch and the
 * local body is skipped.
 */
package app.dialog2

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import app.customize.CustomizeManager
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.blur.BlurredBitmapCache
import app.config2.ResourceIds
import app.util2.FontApplier
import app.util2.getColorCompat
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.LayoutDialogCloudGameLoadingBinding
import java.util.concurrent.TimeUnit
import lifecycle.bindDestroy
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.apng.APNGAssetLoader
import Shared.EmptyArgs

class ZennoRioLoadingDialog(
    mActivity: Activity
): CallbackDialog(mActivity) {

    /**
     * Set only on the non-redirected path of onCreate; the tip timer callback reads it, so it must
     * be initialised before that timer fires.
     */
    private lateinit var binding: LayoutDialogCloudGameLoadingBinding

    /**
     * Holds the latest tip timer so a later requestConfirm, onHide or dismiss can cancel it.
     */
    private var tipDisposable: Disposable? = null
    private var firstFrameDisposable: Disposable? = null

    /**
     * Kept so requestConfirm can check the activity's finishing and destroyed state and
     * onAttachedToWindow can resolve colours against it.
     */
    private val activity2 = mActivity;

    companion object {
        /**
         * Static and shared by all instances; while null or not redirecting, every method runs its
         * own body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onShow() {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        return if (runtimeDirector?.isRedirect("2fe57f9d", 5) == true) {
            runtimeDirector.invocationDispatch("2fe57f9d", 5, this, *EmptyArgs.EMPTY)
            Unit
        } else {
            dismiss()
        }
    }

    override fun onHide() {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        if (runtimeDirector?.isRedirect("2fe57f9d", 3) == true) {
            runtimeDirector.invocationDispatch("2fe57f9d", 3, this, *EmptyArgs.EMPTY)
            return
        }
        // A null or already disposed timer is skipped, so calling onHide repeatedly is harmless.
        val tipDisposable = tipDisposable
        val disposable = if (tipDisposable != null && !tipDisposable.isDisposed) tipDisposable else null
        if (disposable != null) {
            disposable.dispose()
        }
        val waitingFrameDisposable = this.firstFrameDisposable
        if (waitingFrameDisposable != null && !waitingFrameDisposable.isDisposed) {
            waitingFrameDisposable.dispose()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        if (runtimeDirector?.isRedirect("2fe57f9d", 0) == true) {
            runtimeDirector.invocationDispatch("2fe57f9d", 0, this, bundle)
        } else {
            // Passing the decor view with attachToRoot false lets the root get layout params from
            // a parent without being added to it; setContentView attaches it next.
            val binding = LayoutDialogCloudGameLoadingBinding.inflate(
                layoutInflater,
                window?.decorView as? ViewGroup,
                false
            )
            this.binding = binding;
            setContentView(this.binding.root);
            super.onCreate(bundle)

            // Loads the APNG animation from the app's assets by file name and plays it in the
            // loading image view.
            val drawable2 = APNGDrawable(
                APNGAssetLoader(this.context,"animation_game_launch.png")
            )
            this.binding.ivLoading.setImageDrawable(
                drawable2
            )

            // With no configured background, the layout keeps its default background.
            val dialogBackground = CustomizeManager.getConfig()?.dialog?.background
            if (dialogBackground != null) {
                val background = GradientDrawable()
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so solid must be a valid colour string.
                background.setColor(Color.parseColor(dialogBackground.solid))
                // GradientDrawable reads eight values, an x and a y radius per corner starting at
                // top-left and going clockwise, so radius needs at least four entries converted
                // from dp to pixels.
                val bg = dialogBackground.radius
                // Each corner takes the same radius for its x and y axis
                background.cornerRadii = floatArrayOf(
                    bg[0].dpToPx().toFloat(), bg[0].dpToPx().toFloat(),
                    bg[1].dpToPx().toFloat(), bg[1].dpToPx().toFloat(),
                    bg[2].dpToPx().toFloat(), bg[2].dpToPx().toFloat(),
                    bg[3].dpToPx().toFloat(), bg[3].dpToPx().toFloat(),
                );
                this.binding.layoutContent.background = background;
            }
        }
    }

    override fun onAttachedToWindow() {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        if (runtimeDirector?.isRedirect("2fe57f9d", 1) == true) {
            runtimeDirector.invocationDispatch("2fe57f9d", 1, this, *EmptyArgs.EMPTY)
        }
        else {
            val decorView = this.findViewById<View>(android.R.id.content)
            // Blur is off when the config, its dialog section or the blur flag is missing.
            val blur = CustomizeManager.getConfig()?.dialog?.blur ?: false

            if (blur) {
                val drawable = BlurredBitmapCache.getLastDrawable()
                // With no cached blurred drawable, the window background is left unchanged and no
                // dimming overlay is added.
                if (drawable != null) {
                    window?.decorView?.background = drawable
                    // Dims the content area with a translucent black over the blurred window
                    // background.
                    decorView?.setBackgroundColor(getColorCompat(activity2, ResourceIds.color.black_alpha_20))
                }
            }
            val window2 = window
            if (window2 != null) {
                val decorView2 = window2.decorView
                if (decorView2 != null) {
                    // Runs after the blur step and applies the font to the whole decor view tree.
                    FontApplier.applyFont(decorView2)
                }
            }
        }
    }

    override fun dismiss() {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        if (runtimeDirector?.isRedirect("2fe57f9d", 4) == true) {
            runtimeDirector.invocationDispatch("2fe57f9d", 4, this, *EmptyArgs.EMPTY)
            return
        }
        // Both timers are disposed before super.dismiss, so neither callback runs after the dialog
        // is gone.
        var disposable: Disposable? = null
        val tipDisposable = tipDisposable
        if (tipDisposable != null && !tipDisposable.isDisposed) {
            disposable = tipDisposable
        }
        if (disposable != null) {
            disposable.dispose()
        }
        disposable = null
        val waitingFrameDisposable = this.firstFrameDisposable
        if (waitingFrameDisposable != null) {
            disposable = if (!waitingFrameDisposable.isDisposed) waitingFrameDisposable else null
        }
        if (disposable != null) {
            disposable.dispose()
        }
        super.dismiss()
    }

    override fun requestConfirm(timeoutSeconds: Long, tipWhenTimeout: String, actionOnClickTimeout: Function1<Boolean, Unit>) {
        val runtimeDirector = ZennoRioLoadingDialog.runtimeDirector
        if (runtimeDirector?.isRedirect("2fe57f9d", 2) == true) {
            runtimeDirector.invocationDispatch(
                "2fe57f9d", 2, this, timeoutSeconds, tipWhenTimeout, actionOnClickTimeout
            )
            return
        }
        // Schedules nothing when the activity is going away or the dialog is not on screen.
        if (activity2.isFinishing || activity2.isDestroyed || isShowing == false) {
            return
        }
        // Cancels any earlier tip timer, so a repeated call restarts the countdown and leaves only
        // one pending.
        val tipDisposable = tipDisposable
        if (tipDisposable != null && tipDisposable.isDisposed == false) {
            tipDisposable.dispose()
        }
        // Extra timeout while waiting for the first frame; reports a timeout once it elapses
        val waitingFrameTimeoutInterval =
            Box.getInt("game_waiting_first_frame_loading_timeout_interval", 0)
        // A value of 0 or below, including the default when the key is absent, starts no
        // first-frame timer. For example, a value of 30 calls actionOnClickTimeout(true) after 30
        // seconds unless the timer is disposed first.
        if (waitingFrameTimeoutInterval > 0) {
            val waitingFrameDisposable = this.firstFrameDisposable
            if (waitingFrameDisposable != null && waitingFrameDisposable.isDisposed == false) {
                waitingFrameDisposable.dispose()
            }
            (Observable.timer(waitingFrameTimeoutInterval.toLong(), TimeUnit.SECONDS)
                .applySchedulers() as Observable<Long>).subscribe(
                {
                    actionOnClickTimeout.invoke(true)
                },
                {
                    // timer errors are ignored
                }
            ).run {
                // bindDestroy ties the subscription to the dialog context's lifecycle.
                this@ZennoRioLoadingDialog.firstFrameDisposable = this
                if (this != null) {
                    bindDestroy(this@ZennoRioLoadingDialog.context)
                }
            }
        }
        // For example, timeoutSeconds of 10 shows tipWhenTimeout and the exit text after 10
        // seconds. Clicking the exit text calls actionOnClickTimeout(false), which tells a click
        // apart from the automatic first-frame timeout that passes true.
        val tipTimeoutSeconds =
            timeoutSeconds
        (Observable.timer(tipTimeoutSeconds, TimeUnit.SECONDS)
            .applySchedulers() as Observable<Long>).subscribe(
            {
                binding.tvTip.text = tipWhenTimeout
                binding.tvExitGame.setVisible()
                binding.tvExitGame.setClickListener {
                    actionOnClickTimeout.invoke(false)
                }
            },
            {
                // timer errors are ignored
            }
        ).run {
            this@ZennoRioLoadingDialog.tipDisposable = this
            if (this != null) {
                bindDestroy(this@ZennoRioLoadingDialog.context)
            }
        }
    }
}
