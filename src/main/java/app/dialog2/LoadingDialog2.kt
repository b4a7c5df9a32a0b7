/*
 * Full-screen, non-cancelable loading overlay that shows an animated WebP, loaded through Glide,
 * in a transparent window. The constructor flags shape the window in onCreate: dimBehind false
 * removes the dimming, noAnimation applies a style without window animations, and immersive
 * applies StatusBarUtils2 at creation and again on each focus change. dismiss skips the real
 * dismissal when the context is an AppCompatActivity that is finishing or destroyed.
 */
package app.dialog2

import app.image.target.DrawableTarget
import com.bumptech.glide.request.transition.Transition
import app.config2.ResourceIds
import app.util.StatusBarUtils2
import com.bumptech.glide.Glide
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.LoadingDialog2Binding
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import Shared.EmptyArgs

class LoadingDialog2(
    context: Context,
    private val dimBehind: Boolean = true,
    private val immersive: Boolean = false,
    private val noAnimation: Boolean = true
) : AppCompatDialog(context) {

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Set in onCreate; the Glide callback reads it later, so it is initialized by the time the
     * image arrives.
     */
    private lateinit var binding: LoadingDialog2Binding

    override fun dismiss() {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-5fbdfcef", 2)) {
                hotfix.invocationDispatch("-5fbdfcef", 2, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // When the context is a finishing or destroyed AppCompatActivity, takeIf yields null and
        // super.dismiss is never reached; any other context dismisses normally.
        if (context is AppCompatActivity) {
            (context as AppCompatActivity).takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                super.dismiss()
            }
        } else {
            super.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-5fbdfcef", 0)) {
                hotfix.invocationDispatch("-5fbdfcef", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        binding = LoadingDialog2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(false)
        // Without a window, none of the setup below runs, and neither does the image load.
        if (window == null) return
        window?.apply {
            if (!dimBehind) {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            // MATCH_PARENT on both axes with a transparent background makes the window span the
            // whole screen, and the content is centered in it.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            if (noAnimation) {
                setWindowAnimations(ResourceIds.Styles.NoAnimationDialog)
            }
            // 设置沉浸式状态栏
            if (immersive) {
                window?.let { StatusBarUtils2.setImmersiveWindow(it) }
            }
        }
        // The load is asynchronous and onResourceReady runs later. The resource must be a WebpDrawable, or
        // the cast throws ClassCastException.
        Glide.with(context)
            .load(ResourceIds.LoadingDrawables.animation_loading_bangbu_run)
            .into(object : DrawableTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    binding.loadingImg.setImageDrawable(resource)
                    (resource as WebpDrawable).apply {
                        setLoopCount(0)
                        start()
                    }
                }
            })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("-5fbdfcef", 1)) {
                hotfix.invocationDispatch("-5fbdfcef", 1, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus change, gained or lost, but only when the immersive flag was
        // set.
        if (immersive) {
            window?.let { StatusBarUtils2.setImmersiveWindow(it) }
        }
    }
}
