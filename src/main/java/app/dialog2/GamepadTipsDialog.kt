/*
 * Shows a dialog with gamepad tips: two animated WebP guides loaded through Glide, a title with
 * key images and a close button. Each load callback stores its drawable in a field, makes it play
 * once and calls restartAnimations. That method starts playback only when both drawables are
 * present and the dialog is showing, so the two guides start together whichever finishes loading
 * last. When the gamepad animation ends, its callback restarts both, so the pair loops in step.
 * The float ball's end callback only logs. The two nullable drawable fields are the only state the
 * callbacks and restartAnimations share.
 */
package app.dialog2

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import app.config2.ResourceIds
import databinding.GamepadTipsBinding
import app.input.GamepadResMapper
import app.language2.LanguageManager
import app.log.SoraLog
import app.image.target.DrawableTarget
import com.bumptech.glide.request.transition.Transition
import app.util2.setDrawableLeft
import com.bumptech.glide.integration.webp.decoder.WebpDrawable

class GamepadTipsDialog(
    private val mActivity: Activity,
    private val gamepadType: GamepadType,
) : ActivityDialog(mActivity) {

    private lateinit var binding: GamepadTipsBinding
    /**
     * These stay null until Glide delivers the matching resource, and restartAnimations treats
     * null as not yet loaded.
     */
    private var floatBallDrawable: WebpDrawable? = null
    private var gamepadDrawable: WebpDrawable? = null

    // Restarts both guide animations from the first frame once both are loaded and the dialog is showing.
    private fun restartAnimations() {
        // Any exception from stopping or starting is logged and swallowed, so animation errors do
        // not escape the Glide or animation callbacks.
        try {
            // Both are stopped first so a restart never overlaps a running pass. After the dialog
            // stops showing, only these stops run, which ends the loop driven by the gamepad
            // callback.
            floatBallDrawable?.stop()
            gamepadDrawable?.stop()

            if (floatBallDrawable != null && gamepadDrawable != null && isShowing) {
                floatBallDrawable?.startFromFirstFrame()
                gamepadDrawable?.startFromFirstFrame()
            }
        } catch (e: Exception) {
            SoraLog.debug("runWebpAnimation error: ${e.message}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The decor view is passed only as the layout parent and is not attached here.
        // setContentView attaches the root afterwards.
        binding = GamepadTipsBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        Glide.with(context)
            .load(ResourceIds.LoadingDrawables.animation_guide_floatball)
            .into(object : DrawableTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?,
                ) {
                    // This expects the loaded resource to decode to a WebpDrawable; any other
                    // drawable throws a ClassCastException here.
                    floatBallDrawable = resource as WebpDrawable
                    binding.ivFloatBall.setImageDrawable(floatBallDrawable)
                    // A loop count of 1 makes the animation end after one pass, so the looping is
                    // driven by the gamepad end callback and the two guides stay aligned.
                    floatBallDrawable?.setLoopCount(1)
                    floatBallDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            SoraLog.debug("leftWebpDrawable onAnimationEnd")
                        }
                    })
                    restartAnimations()
                }
            })

        Glide.with(context)
            .load(GamepadResMapper.getAnimationGuideRes(gamepadType))
            .into(object : DrawableTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?,
                ) {
                    // This cast has the same WebpDrawable expectation as the float ball load
                    // above.
                    gamepadDrawable = resource as WebpDrawable
                    binding.ivGamepad.setImageDrawable(gamepadDrawable)
                    gamepadDrawable?.setLoopCount(1)
                    gamepadDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                        override fun onAnimationEnd(drawable: Drawable?) {
                            SoraLog.debug("rightWebpDrawable onAnimationEnd")
                            // Replays both animations together after the gamepad one finishes.
                            restartAnimations()
                        }
                    })
                    restartAnimations()
                }
            })

        // The close-key icon depends on the gamepad type. The 2 dp value is converted to pixels
        // for the current screen density.
        binding.btnClose.setDrawableLeft(
            GamepadResMapper.getCloseKeyRes(gamepadType),
            2.dpToPx()
        )

        // The localized title is built from its text key plus the L1 and option key images for
        // this gamepad type.
        binding.tvTitle.text = LanguageManager.buildSpannableWithImages(
            "gamepad_tips_title",
            GamepadResMapper.getGuideL1KeyRes(gamepadType),
            GamepadResMapper.getGuideOptionKeyRes(gamepadType)
        )

        binding.btnClose.text = LanguageManager.getText("gamepad_tips_close_button")

        binding.btnClose.setClickListener {
            dismiss()
        }
    }
}
