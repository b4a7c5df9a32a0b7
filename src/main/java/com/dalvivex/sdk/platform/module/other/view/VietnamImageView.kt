/*
 * Draws the floating logo as one StateListDrawable built from three images, and reports the sizes
 * the frame layout uses when clamping. A pressed state shows the full pressed image, a selected
 * state shows the mini image, and any other state shows the full default image. The first listed
 * state that matches wins, so pressed takes precedence over selected. maxDimensions and
 * minDimensions come from the intrinsic sizes of the default and mini images, and each getter
 * first checks m__m for a redirect.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.constants.Icon
import Shared.EmptyArgs

internal class VietnamImageView(context: Context) : AppCompatImageView(context) {

    val maxDimensions: DrawableDimensions
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY) as DrawableDimensions
            }

            return maxDimensionsValue
        }

    val minDimensions: DrawableDimensions
        get() {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(
                    1,
                    this,
                    EmptyArgs.EMPTY) as DrawableDimensions
            }

            return minDimensionsValue
        }

    /**
     * Both are computed once in init. A null drawable gives 0 for each of its sides.
     */
    private val maxDimensionsValue: DrawableDimensions
    private val minDimensionsValue: DrawableDimensions

    init {
        id = View.generateViewId()
        val pressedDrawable = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_full_pressed.png")
        )
        val defaultDrawable = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_full_default.png")
        )



        val selectedDrawable = DrawableUtils.getDrawable(
            context,
            Icon.getIconPath("sdk/img/18logo_mini_default.png")
        )

        maxDimensionsValue = DrawableDimensions(defaultDrawable?.intrinsicWidth ?: 0, defaultDrawable?.intrinsicHeight ?: 0)
        minDimensionsValue = DrawableDimensions(selectedDrawable?.intrinsicWidth ?: 0, selectedDrawable?.intrinsicHeight ?: 0)

        // The empty state set matches anything, so it must be added last to serve as the fallback.
        val stateListDrawable =
            StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    pressedDrawable
                )
                addState(
                    intArrayOf(android.R.attr.state_selected),
                    selectedDrawable
                )
                addState(
                    intArrayOf(),
                    defaultDrawable
                )
            }
        setImageDrawable(stateListDrawable)
        // CENTER draws the image at its own size without scaling.
        scaleType = ImageView.ScaleType.CENTER
        // Because it is not clickable, this view does not consume touches, and they reach the
        // parent layout's touch listener.
        isClickable = false
        // Wrap content lets the drawable of the current state decide the view's size.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        requestLayout()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
