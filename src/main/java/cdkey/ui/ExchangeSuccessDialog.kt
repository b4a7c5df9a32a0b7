/*
 * Shows a success dialog that back presses and outside taps cannot close, so dismissal comes from
 * the confirm button. If the customization config supplies a dialog background, the container's
 * background is replaced with a rounded, solid-color drawable built from that config.
 */
package cdkey.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.app.Activity
import app.dialog2.ActivityDialog
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import app.customize.CustomizeManager
import databinding.ExchangeSuccessBinding

class ExchangeSuccessDialog(activity: Activity) : ActivityDialog(activity) {
    private lateinit var binding: ExchangeSuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate: ExchangeSuccessBinding =
            ExchangeSuccessBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        this.binding = inflate
        setContentView(inflate.getRoot())

        CustomizeManager.getConfig()?.dialog?.background?.let { background ->
            val drawable = GradientDrawable()
            // Color.parseColor throws IllegalArgumentException if solid is not a parsable color
            // string.
            drawable.setColor(Color.parseColor(background.solid))
            // GradientDrawable takes eight values, an x and a y radius for each corner. Each
            // config radius fills both, so radius needs at least four entries. For example, radius
            // [8,8,0,0] rounds only the top corners.
            drawable.setCornerRadii(
                floatArrayOf(
                    background.radius[0].dpToPx().toFloat(),  // LeftTop
                    background.radius[0].dpToPx().toFloat(),
                    background.radius[1].dpToPx().toFloat(),  // RightTop
                    background.radius[1].dpToPx().toFloat(),
                    background.radius[2].dpToPx().toFloat(),  // RightBottom
                    background.radius[2].dpToPx().toFloat(),
                    background.radius[3].dpToPx().toFloat(),  // Left Bottom
                    background.radius[3].dpToPx().toFloat()
                )
            )

            binding.dialogContainer.background = drawable
        }

        setCancelable(false)
        binding.exchangeSuccessConfirm.setClickListener {
            dismiss()
        }
    }
}
