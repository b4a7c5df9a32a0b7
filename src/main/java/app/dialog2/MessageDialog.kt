/*
 * Message dialog over an AppCompatActivity with an optional title, an optional message and a close
 * button that dismisses it. onCreate inflates UpgradeDialogBinding, sets the container width from
 * dialogWidth and, when CustomizeManager has a dialog background config, applies its color and
 * corner radii. onAttachedToWindow then copies dialogTitle and message into their views. The width
 * therefore has to be set before onCreate, and the texts before the window attaches. Every
 * property accessor and override first consults runtimeDirector and uses the dispatched result
 * instead when its index is redirected.
 */
package app.dialog2

import app.config2.ResourceIds
import app.log.SoraLog
import app.util2.EventBus
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.upgrade.databinding.UpgradeDialogBinding
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.customize.CustomizeManager
import Shared.EmptyArgs

class MessageDialog(activity: AppCompatActivity) : ActivityDialog(activity) {

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }

    private val hostActivity = activity

    /**
     * Inflated in onCreate; onAttachedToWindow relies on onCreate having run first.
     */
    private lateinit var binding: UpgradeDialogBinding

    var dialogTitle: String = ""
        get() {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 0)) {
                    // The dispatched result is cast to String, as the other getters cast to their
                    // own types, so a redirected getter must return that type or the cast throws.
                    return hotfix.invocationDispatch("12233743", 0, this, *EmptyArgs.EMPTY) as String
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 1)) {
                    hotfix.invocationDispatch("12233743", 1, this, value)
                    return
                }
            }
            field = value
        }

    var message: CharSequence = ""
        get() {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 2)) {
                    return hotfix.invocationDispatch("12233743", 2, this, *EmptyArgs.EMPTY) as CharSequence
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 3)) {
                    hotfix.invocationDispatch("12233743", 3, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * Converted by dpToPx when the dialog is constructed, and read only once in onCreate, so a
     * change made afterwards does not resize an already created dialog.
     */
    var dialogWidth: Int = 280.dpToPx()
        get() {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 4)) {
                    return hotfix.invocationDispatch("12233743", 4, this, *EmptyArgs.EMPTY) as Int
                }
            }
            return field
        }
        set(value) {
            runtimeDirector?.let { hotfix ->
                if (hotfix.isRedirect("12233743", 5)) {
                    hotfix.invocationDispatch("12233743", 5, this, value)
                    return
                }
            }
            field = value
        }

    override fun onAttachedToWindow() {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("12233743", 6)) {
                hotfix.invocationDispatch("12233743", 6, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()

        // 设置标题
        if (dialogTitle.isNotEmpty()) {
            binding.tvTitle.text = dialogTitle
        } else {
            // An empty title hides its view with setGone rather than showing blank text; the
            // message view below follows the same rule.
            binding.tvTitle.setGone()
        }

        // 设置内容
        if (message.isNotEmpty()) {
            binding.tvContent.text = message
        } else {
            binding.tvContent.setGone()
        }

        // Runs after the texts are set, so the font is applied to views that already hold their
        // final content.
        window?.decorView?.let { FontApplier.applyFont(it) }

        EventBus.post(TriggerSystemFont())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("12233743", 7)) {
                hotfix.invocationDispatch("12233743", 7, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        // Passing the decor view as the parent with attach false lets the root's layout attributes
        // produce layout params; setContentView attaches the root afterwards.
        binding = UpgradeDialogBinding.inflate(
            layoutInflater,
            window?.decorView as? ViewGroup,
            false
        )
        setContentView(binding.root)

        binding.containerLayout.apply {
            // If containerLayout has no layout params, the safe call yields null and dialogWidth
            // is not applied.
            layoutParams = layoutParams?.apply {
                width = dialogWidth
            }
        }
        // 设置背景
        CustomizeManager.getConfig()?.let { config ->
            config.dialog?.background?.apply {
                val bg = GradientDrawable()
                // parseColor throws IllegalArgumentException when solid is not a color string it
                // accepts.
                bg.setColor(Color.parseColor(solid))
                // cornerRadii takes eight values, an x and y pair per corner in the order
                // top-left, top-right, bottom-right, bottom-left, so each radius entry is used
                // twice and radius needs at least four entries; for example, radius [8, 8, 0, 0]
                // rounds only the top two corners.
                bg.cornerRadii = floatArrayOf(
                    radius[0].dpToPx().toFloat(), radius[0].dpToPx().toFloat(),
                    radius[1].dpToPx().toFloat(), radius[1].dpToPx().toFloat(),
                    radius[2].dpToPx().toFloat(), radius[2].dpToPx().toFloat(),
                    radius[3].dpToPx().toFloat(), radius[3].dpToPx().toFloat(),
                )
                binding.containerLayout.background = bg
            }
        }
        window?.apply {
            // The transparent window background lets the container's own background and rounded
            // corners show through.
            setBackgroundDrawableResource(ResourceIds.Colors.transparent)
            setWindowAnimations(ResourceIds.Styles.NoAnimationDialog)
        }
        binding.btnClose.setClickListener {
            dismiss()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        runtimeDirector?.let { hotfix ->
            if (hotfix.isRedirect("12233743", 8)) {
                hotfix.invocationDispatch("12233743", 8, this, hasFocus)
                return
            }
        }
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) return // 未获取焦点不需要处理
        window?.let {
            val decorView = it.decorView
            // Force a layout pass when the decor view was never measured
            if (decorView.height == 0 || decorView.width == 0) {
                SoraLog.debug("Dialog decor view should layout!")
                decorView.requestLayout()
            }
        }
    }
}
