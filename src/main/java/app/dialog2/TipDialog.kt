/*
 * Shows a full-screen, non-animated tip dialog with an icon, a title, a description, a confirm
 * button and an optional close icon. onCreate sets up the window, inflates TipDialogBinding and
 * wires both clicks, and onAttachedToWindow then caps the content height and applies fonts.
 * Callers set behaviour through onEnsure, dismissCheck and backEnabled, which are read at each
 * event. Every method and both click lambdas first ask runtimeDirector whether their key is
 * redirected, and if so they hand the call to invocationDispatch and return without running their
 * own body.
 */
package app.dialog2

import com.landaren.zennorio.R
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.TipDialogBinding
import app.util2.FontApplier
import app.util2.ScreenUtils2
import Shared.EmptyArgs

class TipDialog(
    override val activity: AppCompatActivity,
    @DrawableRes private val iconRes: Int,
    private val title: String,
    private val desc: String,
    private val bottomText: String,
    private val showClose: Boolean = true,
) : ContainerDialog(activity) {

    /**
     * Assigned only in onCreate, so setEnsureEnabled and setBottomText throw if called before
     * then.
     */
    private lateinit var binding: TipDialogBinding

    /**
     * Runs on each confirm click, and that click does not dismiss the dialog itself.
     */
    var onEnsure: () -> Unit = {}
    /**
     * A veto: returning true keeps the dialog open on a close-icon tap or a back press.
     */
    var dismissCheck: () -> Boolean = { false }
    /**
     * When false, back never dismisses, and dismissCheck is not called.
     */
    var backEnabled: Boolean = true

    fun setEnsureEnabled(enabled: Boolean) {
        runtimeDirector?.let { runDirector ->
            if (runDirector.isRedirect("52aaf8bb", 7)) {
                runDirector.invocationDispatch("52aaf8bb", 7, this, enabled)
                return
            }
        }
        // Changes only opacity (1 or 0.6), and the click listener stays attached.
        binding.csbtEnsure.alpha = if (enabled) 1f else 0.6f
    }

    fun setBottomText(text: String) {
        runtimeDirector?.let { runDirector ->
            if (runDirector.isRedirect("52aaf8bb", 8)) {
                runDirector.invocationDispatch("52aaf8bb", 8, this, text)
                return
            }
        }
        // Overwrites the text that onCreate set from bottomText.
        binding.csbtEnsure.text = text
    }

    override fun onAttachedToWindow() {
        runtimeDirector?.let { runDirector ->
            if (runDirector.isRedirect("52aaf8bb", 9)) {
                runDirector.invocationDispatch("52aaf8bb", 9, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // If dpToPx gives 192px and 222px, a 2400px screen caps content at 1986px.
        super.onAttachedToWindow()
        // 从activity获取高度
        binding.contentContainer.mMaxHeight = ScreenUtils2.getScreenHeight(activity) - dpToPx(64) - dpToPx(74)

        // Runs after attach, when the decor view already holds the inflated content.
        window?.decorView?.let {
            FontApplier.applyFont(it)
        }
    }

    companion object {
        // 热修复重定向入口，未打补丁时为null
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    // The dialog's back press (this appcompat's dialogs have no back-press dispatcher).
    override fun onBackPressed() {
        runtimeDirector?.let { runDirector ->
            if (runDirector.isRedirect("-82d8eee", 0)) {
                runDirector.invocationDispatch("-82d8eee", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        if (backEnabled && !dismissCheck()) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { runDirector ->
            if (runDirector.isRedirect("52aaf8bb", 6)) {
                runDirector.invocationDispatch("52aaf8bb", 6, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)

        // window can be null, and run then skips this setup.
        window?.run {
            setWindowAnimations(R.style.NoAnimationDialog)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

            // Cutout mode exists only from API 28, and lets the window draw into short-edge
            // cutouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val params = attributes.also {
                    it.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                // Reassigning attributes is what pushes the changed params back to the window.
                attributes = params
            }
        }

        // Outside taps don't close it, so only the close icon, back or the caller can.
        setCanceledOnTouchOutside(false)

        window?.run {
            // 让布局扩展到状态栏和导航栏
            WindowCompat.setDecorFitsSystemWindows(this, false)
            WindowCompat.getInsetsController(this, this.decorView)?.run {
                // 隐藏状态栏、导航栏，滑动时临时显示
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        // decorView supplies layout params only; attachToRoot is false because setContentView adds
        // the view.
        binding = TipDialogBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        binding.root.also { setContentView(it) }

        binding.csbtEnsure.setClickListener {
            runtimeDirector?.let { runDirector ->
                if (runDirector.isRedirect("-82d8eec", 0)) {
                    runDirector.invocationDispatch("-82d8eec", 0, this, *EmptyArgs.EMPTY)
                    return@setClickListener
                }
            }
            onEnsure()
        }

        binding.ivIcon.setImageResource(iconRes)
        binding.tvTitle.text = title
        binding.tvDesc.text = desc
        binding.csbtEnsure.text = bottomText

        binding.ivClose.run {
            // A hidden icon still gets its listener, but no tap can reach it.
            if (!showClose) {
                setGone()
            }

            setClickListener {
                runtimeDirector?.let { runDirector ->
                    if (runDirector.isRedirect("-82d8eeb", 0)) {
                        runDirector.invocationDispatch("-82d8eeb", 0, this, *EmptyArgs.EMPTY)
                        return@setClickListener
                    }
                }
                if (!dismissCheck()) {
                    dismiss()
                }
            }
        }
    }
}
