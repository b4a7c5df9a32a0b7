/*
 * Builds a video enhancement intro dialog from a view binding. It styles the content container
 * from the customization config's dialog background, and it uses cloud config to pick the title
 * and content texts and to show or hide the badge. Callers set showButtons and the three action
 * lambdas before showing the dialog. Each button runs its lambda and then dismisses. The window
 * gets a transparent background and no animations, and fonts are applied again once the window
 * attaches.
 */
package app.dialog2

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.config2.ResourceIds
import app.config3.FunctionKeys
import app.customize.CustomizeManager
import app.databinding.DialogVideoEnhanceIntroBinding
import app.language2.LanguageManager
import app.log.SoraLog
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible

class VideoEnhanceIntroDialog(
    val hostActivity: AppCompatActivity
) : ActivityDialog(hostActivity) {

    /**
     * Assigned only in onCreate, and onAttachedToWindow reads it too, so onCreate must run before
     * either method touches it or access throws.
     */
    private lateinit var binding: DialogVideoEnhanceIntroBinding

    /**
     * 是否显示按钮
     */
    var showButtons: Boolean = true

    /**
     * Read at click time, so it can be replaced at any point before the user taps a button.
     */
    var primaryAction: (() -> Unit) = DefaultPrimaryAction

    /**
     * Both secondary and tertiary defaults are empty lambdas, so a button left unassigned only
     * dismisses the dialog.
     */
    var secondaryAction: (() -> Unit) = DefaultTertiaryAction

    var tertiaryAction: (() -> Unit) = DefaultSecondaryAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind view with window decor
        binding = DialogVideoEnhanceIntroBinding.inflate(layoutInflater, (window?.decorView as? ViewGroup), false)
        // Giving the decor view as parent with attach false lets the root resolve its layout
        // params, and setContentView then does the actual attaching.
        setContentView(binding.root)

        val dialogConfig = CustomizeManager.getConfig()?.dialog
        dialogConfig?.let {
            it.background?.let { background ->
                val bg = GradientDrawable().apply {
                    // Color.parseColor throws on an unrecognized color string, so solid must be a
                    // valid color such as #FFFFFF.
                    setColor(Color.parseColor(background.solid))
                    // GradientDrawable takes x,y pairs for the top-left, top-right, bottom-right
                    // and bottom-left corners, so each radius entry fills both values of one
                    // corner. For example, radius [8,8,0,0] rounds only the top corners. The list
                    // needs at least four entries.
                    cornerRadii = floatArrayOf(
                        background.radius[0].dpToPx().toFloat(),
                        background.radius[0].dpToPx().toFloat(),
                        background.radius[1].dpToPx().toFloat(),
                        background.radius[1].dpToPx().toFloat(),
                        background.radius[2].dpToPx().toFloat(),
                        background.radius[2].dpToPx().toFloat(),
                        background.radius[3].dpToPx().toFloat(),
                        background.radius[3].dpToPx().toFloat()
                    )
                }
                binding.contentContainer.background = bg
            }
        }

        window?.run {
            // Remove background
            setBackgroundDrawableResource(ResourceIds.Colors.transparent)

            // Remove animations
            setWindowAnimations(ResourceIds.Styles.NoAnimationDialog)
        }

        // Show/Hide buttons list
        if (!showButtons) binding.btnList.setGone()

        // Add click listeners
        binding.btnPrimary.setOnClickListener { onPrimaryClick(it) }

        binding.btnSecondary.setOnClickListener { onSecondaryClick(it) }

        binding.btnTertiary.setOnClickListener { onTertiaryClick(it) }

        // Show tag if not shield
        if (CloudConfig.isFunctionShieldEnabled(hostActivity, FunctionKeys.holder.superResolutionBetaBadgeKey)) {
            binding.tvTag.setGone()
        } else {
            binding.tvTag.setVisible()
        }

        // Apply content texts
        binding.tvTitle.text = LanguageManager.translate(
            if (CloudConfig.isFeatureDisabled()) "title_video_enhance_intro_welink" else "title_video_enhance_intro"
        )
        // The same isFeatureDisabled check picks the matching key pair, so the title and the
        // content always come from the same variant.
        binding.tvContent.text = LanguageManager.translate(
            if (CloudConfig.isFeatureDisabled()) "content_video_enhance_intro_welink" else "content_video_enhance_intro"
        )
    }

    override fun onAttachedToWindow() {
        // The showButtons check below runs again here, so a false value set after onCreate but
        // before the window attaches still hides the buttons. It only ever hides them and never
        // shows them again.
        super.onAttachedToWindow()
        // Force apply font after inflation
        window?.decorView?.let { FontApplier.applyFont(it) }

        // Show/Hide buttons list
        if (!showButtons) binding.btnList.setGone()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // On gaining focus, request a layout if the decor view has not been laid out yet.
        if (!hasFocus) return
        window?.run {
            val decorView = this.decorView
            if (decorView.height == 0 || decorView.width == 0) {
                SoraLog.debug("Dialog decor view should layout!")
                decorView.requestLayout()
            }
        }
    }

    /**
     * Private singleton no-op functions, made by delegating to an empty lambda.
     */
    private object DefaultPrimaryAction : () -> Unit by {}

    private object DefaultSecondaryAction : () -> Unit by {}

    private object DefaultTertiaryAction : () -> Unit by {}

    private fun onPrimaryClick(view: View) {
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        primaryAction()
        dismiss()
    }

    private fun onSecondaryClick(view: View) {
        secondaryAction()
        dismiss()
    }

    private fun onTertiaryClick(view: View) {
        tertiaryAction()
        dismiss()
    }
}
