/*
 * A plain loading dialog whose look is fixed by constructor flags: dimming, immersive mode, text
 * color, window animation and an optional text. onCreate inflates the binding and sets up the
 * window. onAttachedToWindow, which runs after it and needs the binding it created, starts the
 * fade animation and applies fonts. Immersive mode is set in onCreate and set again on each focus
 * change. dismiss is skipped while the host activity is finishing or destroyed.
 */
package app.dialog2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import app.anim.FadeAnimation
import app.config2.ResourceIds
import app.databinding.LoadingDialogBinding
import app.util2.FontApplier
import app.util.StatusBarUtils2
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class LoadingDialog(
    context: Context,
    private val dimBehind: Boolean = true,
    private val immersive: Boolean = false,
    @ColorInt private val textColor: Int = Color.WHITE,
    private val noAnimation: Boolean = true,
    private val loadingText: String = ""
) : AppCompatDialog(context) {

    internal lateinit var binding: LoadingDialogBinding

    /**
     * 宿主 Activity 已结束或已销毁时不执行 dismiss
     */
    override fun dismiss() {
        // Every override asks rd with the same key and its own index: 0 for onCreate, 1 for focus
        // changes, 2 for dismiss and 3 for attach.
        val rd = rd
        if (rd != null && rd.isRedirect("-5c09a7ab", 2)) {
            rd.invocationDispatch("-5c09a7ab", 2, this, *EmptyArgs.EMPTY)
            return
        }

        // Only an AppCompatActivity context is checked; with any other context the dialog is
        // always dismissed.
        if (context is AppCompatActivity) {
            val act = context as AppCompatActivity
            if (act.isFinishing.not() && act.isDestroyed.not()) {
                super.dismiss()
            }
        } else {
            super.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        val rd = rd
        if (rd != null && rd.isRedirect("-5c09a7ab", 3)) {
            rd.invocationDispatch("-5c09a7ab", 3, this, *EmptyArgs.EMPTY)
            return
        }
        super.onAttachedToWindow()
        // Runs on every attach, so showing the dialog again restarts the animation.
        binding.ivLoading.startAnimation(FadeAnimation(context, 600))
        window?.decorView?.run {
            FontApplier.applyFont(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val rd = rd
        if (rd != null && rd.isRedirect("-5c09a7ab", 0)) {
            rd.invocationDispatch("-5c09a7ab", 0, this, savedInstanceState)
            return
        }
        super.onCreate(savedInstanceState)

        binding = LoadingDialogBinding.inflate(layoutInflater)


        setContentView(binding.root)
        setCancelable(false)

        // Without a window the method stops here, so the window setup, immersive mode, text and
        // text color below are all skipped.
        if (window == null) {
            return
        }

        window?.run {
            if (!dimBehind) {
                // 背景不变灰
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            if (noAnimation) {
                // 无动画
                setWindowAnimations(ResourceIds.Styles.NoAnimationDialog)
            }
        }

        if (immersive) {
            // 沉浸式
            window?.let {
                StatusBarUtils2.setImmersiveMode(it)
            }
        }

        // 设置loading的文本
        if (!TextUtils.isEmpty(loadingText)) {
            // Reached only for a non-empty loadingText; the default empty string keeps the
            // layout's own text.
            binding.tvLoading.text = loadingText
        }
        binding.tvLoading.setTextColor(textColor)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val rd = rd
        if (rd != null && rd.isRedirect("-5c09a7ab", 1)) {
            rd.invocationDispatch("-5c09a7ab", 1, this, hasFocus)
            return
        }
        super.onWindowFocusChanged(hasFocus)
        // Reapplied whether focus was gained or lost.
        if (immersive) {
            // 重新设置沉浸式
            window?.let {
                StatusBarUtils2.setImmersiveMode(it)
            }
        }
    }

    /**
     * Shared by all instances; while it is null, every method runs its own body.
     */
    companion object {
        // runtime director
        @JvmField
        var rd: RuntimeDirector? = null
    }
}
