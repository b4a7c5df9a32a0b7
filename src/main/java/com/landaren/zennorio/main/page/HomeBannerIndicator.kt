/*
 * Draws a horizontal row of page markers for a banner, with one bitmap for the page at
 * indicatorConfig's current position and another for every other page. onMeasure sizes the view to
 * hold the whole row, and onDraw places the markers at the same pitch, so the two width formulas
 * must stay in step. The bitmaps and the paint are created lazily on first read through private
 * getters. Each getter and override first asks the static m__m director whether its slot number is
 * redirected, and if so it returns or runs the dispatched result in place of the local code.
 */
package com.landaren.zennorio.main.page

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import indicator.view.IndicatorBase
import resources.R
import Shared.EmptyArgs

class HomeBannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : IndicatorBase(context, attrs, defStyleAttr) {

    companion object {
        // Hotfix redirector; when set, calls may be dispatched to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Decoded from resources on first access and then kept for the life of the view. The getters
     * below read these only when no redirect applies.
     */
    private val mNormalBitmap by lazy {
        BitmapFactory.decodeResource(
            getResources(),
            R.drawable.icon_banner_page_indicator_unselected
        )
    }

    private val mSelectedBitmap by lazy {
        BitmapFactory.decodeResource(
            getResources(),
            R.drawable.icon_banner_page_indicator_selected
        )
    }

    private val mIndicatorPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Uses slot 3 of the director. A redirected result is cast and asserted non-null, so a null
     * from dispatch throws.
     */
    private val indicatorPaint: Paint
        get() {
            var runtimeDirector: RuntimeDirector? = com.landaren.zennorio.main.page.HomeBannerIndicator.m__m
            if (runtimeDirector != null) {
                val value1 = "145d8f0b"
                val isPatchRedirect: Boolean = runtimeDirector.isRedirect(value1, 3)
                if (isPatchRedirect) {
                    return (runtimeDirector.invocationDispatch(value1, 3, this, EmptyArgs.EMPTY) as Paint?)!!
                }
            }
            return mIndicatorPaint
        }

    /**
     * Follows the same pattern as indicatorPaint with slot 0. selectedBitmap uses slot 1.
     */
    private val normalBitmap: Bitmap
        get() {
            var runtimeDirector: RuntimeDirector? = com.landaren.zennorio.main.page.HomeBannerIndicator.m__m
            if (runtimeDirector != null) {
                val value1 = "145d8f0b"
                val isPatchRedirect: Boolean = runtimeDirector.isRedirect(value1, 0)
                if (isPatchRedirect) {
                    return (runtimeDirector.invocationDispatch(value1, 0, this, EmptyArgs.EMPTY) as Bitmap?)!!
                }
            }
            return mNormalBitmap
        }

    private val selectedBitmap: Bitmap
        get() {
            var runtimeDirector: RuntimeDirector? = com.landaren.zennorio.main.page.HomeBannerIndicator.m__m
            if (runtimeDirector != null) {
                val value1 = "145d8f0b"
                val isPatchRedirect: Boolean = runtimeDirector.isRedirect(value1, 1)
                if (isPatchRedirect) {
                    return (runtimeDirector.invocationDispatch(value1, 1, this, EmptyArgs.EMPTY) as Bitmap?)!!
                }
            }
            return mSelectedBitmap
        }

    override fun onDraw(canvas: Canvas) {
        var runtimeDirector: RuntimeDirector? = com.landaren.zennorio.main.page.HomeBannerIndicator.m__m
        if (runtimeDirector != null) {
            // Uses slot 4. When the call is redirected, all local drawing is skipped, including
            // super.onDraw.
            val isPatchRedirect: Boolean = runtimeDirector.isRedirect("145d8f0b", 4)
            if (isPatchRedirect) {
                runtimeDirector.invocationDispatch("145d8f0b", 4, this, canvas)
                return
            }
        }
        super.onDraw(canvas)
        val pages: Int = indicatorConfig.getIndicatorSize()
        // With a single page or none, no markers are drawn.
        if (pages <= 1) {
            return
        }
        val normalWidth: Int = normalBitmap.getWidth()
        val selectedWidth: Int = selectedBitmap.getWidth()
        val maxHeight: Int = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight())
        // Stops here if either bitmap has zero size, so nothing is drawn from an empty image.
        if (normalWidth <= 0 || selectedWidth <= 0 || maxHeight <= 0) {
            return
        }
        // left holds the horizontal center of the current marker. Starting at half the widest
        // bitmap keeps the first marker inside the view. Example: normal width 10, selected width
        // 20 and space 5 give a first center of 10.
        var left: Float = (Math.max(selectedWidth, normalWidth) / 2.0f)
        // Sets the distance between centers as half of each bitmap plus the configured gap. In the
        // example that is 15 + 5 = 20, so three pages have centers at 10, 30 and 50.
        val between: Int = (normalWidth + selectedWidth) / 2 + indicatorConfig.getIndicatorSpace()
        var i = 0
        while (i < pages) {
            if (i == indicatorConfig.getCurrentPosition()) {
                // The top is maxHeight minus this bitmap's height, so both bitmaps share a bottom
                // edge. The x position subtracts the integer half width from the center.
                canvas.drawBitmap(
                    selectedBitmap,
                    (left - (selectedWidth / 2)),
                    ((maxHeight - selectedBitmap.getHeight()).toFloat()),
                    indicatorPaint
                )
            } else {
                canvas.drawBitmap(
                    normalBitmap,
                    (left - (normalWidth / 2)),
                    ((maxHeight - normalBitmap.getHeight()).toFloat()),
                    indicatorPaint
                )
            }
            left += between.toFloat()
            i++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var runtimeDirector: RuntimeDirector? = com.landaren.zennorio.main.page.HomeBannerIndicator.m__m
        if (runtimeDirector != null) {
            // Uses slot 2. When the call is redirected, it returns without calling super, and the
            // dispatched code sets the measured size.
            val isPatchRedirect: Boolean = runtimeDirector.isRedirect("145d8f0b", 2)
            if (isPatchRedirect) {
                runtimeDirector.invocationDispatch(
                    "145d8f0b",
                    2,
                    this,
                    widthMeasureSpec,
                    heightMeasureSpec
                )
                return
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pages: Int = indicatorConfig.getIndicatorSize()
        // With one page or fewer, or with empty bitmaps below, the size set by super.onMeasure
        // stands.
        if (pages <= 1) {
            return
        }
        val normalWidth: Int = normalBitmap.getWidth()
        val selectedWidth: Int = selectedBitmap.getWidth()
        val maxHeight: Int = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight())
        if (normalWidth <= 0 || selectedWidth <= 0 || maxHeight <= 0) {
            return
        }
        // This width equals the last marker's center plus half the widest bitmap, which matches
        // onDraw. In the example 5*2 + 20 + 2*15 = 60, which is 50 + 10. The incoming specs do not
        // limit this size.
        val measureWidth: Int = indicatorConfig.getIndicatorSpace() * (pages - 1) +
            Math.max(selectedWidth, normalWidth) + (pages - 1) * ((normalWidth + selectedWidth) / 2)
        setMeasuredDimension(measureWidth, maxHeight)
    }
}
