/*
 * Provides a title bar that inflates its layout over a fixed background and moves its content away
 * from a display cutout by setting padding. Its height is 64dp unless the parent gives it an exact
 * height. setTitleAndBack fills in the title and the back-button click handler on the binding that
 * initView creates. applyLiuhaiPadding picks a padding side from the orientation and where the
 * cutout rectangle lies.
 */
package com.landaren.zennorio.view


import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.imagesave.isLeftHalf
import app.imagesave.isTopHalf

import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getScreenHeight
import com.landaren.zennorio.commonlib.utils.getScreenWidth
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import ViewIds.R

import databinding.LiuhaiTitleBarV2Binding
import Shared.EmptyArgs

class LiuhaiTitleBarV2 : FrameLayout {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The other two constructors delegate here, so every construction path runs initView and
     * creates the binding that setTitleAndBack uses.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var binding: LiuhaiTitleBarV2Binding

    /**
     * The height used whenever the parent does not fix one exactly; see onMeasure.
     */
    private val barHeight = 64.dpToPx()

    private fun initView() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("650ccfe9", 0)) {
            runtimeDirector.invocationDispatch("650ccfe9", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // The background is set first, then inflate attaches the bound layout as children of this
        // view.
        setBackgroundResource(R.drawable.bg_me_nav)
        binding = LiuhaiTitleBarV2Binding.inflate(LayoutInflater.from(context), this)
    }

    fun setTitleAndBack(title: String, onBack: () -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("650ccfe9", 2)) {
            runtimeDirector.invocationDispatch("650ccfe9", 2, this, title, onBack)
            return
        }
        binding.btnBack.setClickListener(onBack)
        binding.tvTitle.text = title
    }


    /**
     * 刘海引起的屏幕padding
     */
    fun applyLiuhaiPadding(liuhai: Rect) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("650ccfe9", 3)) {
            runtimeDirector.invocationDispatch("650ccfe9", 3, this, liuhai)
            return
        }
        // Takes the longer screen side, so the half tests get the same value in either
        // orientation; for example, 1080x2400 gives 2400.
        val screenmax = getScreenWidth().coerceAtLeast(getScreenHeight())
        when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Compared with this view's bottom edge in its parent. A cutout that starts at or
                // below the bar, such as top 300 against bottom 176, needs no padding.
                if (liuhai.top >= bottom) {
                    setPadding(0, 0, 0, 0)
                } else {
                    // The side that has the cutout gets padding equal to the cutout's width; for
                    // example, an 80-wide cutout that isLeftHalf accepts gives left padding 80.
                    if (liuhai.isLeftHalf(screenmax)) {
                        setPadding(liuhai.width(), 0, 0, 0)
                    } else {
                        setPadding(0, 0, liuhai.width(), 0)
                    }
                }
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                // Adds padding only when the cutout starts left of the bar's right edge and
                // isTopHalf holds, using the cutout's right edge as left padding; for example,
                // Rect(400, 0, 680, 90) gives 680. Other orientations leave the padding unchanged.
                if (liuhai.left < right && liuhai.isTopHalf(screenmax)) {
                    setPadding(liuhai.right, 0, 0, 0)
                } else {
                    setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("650ccfe9", 1)) {
            runtimeDirector.invocationDispatch("650ccfe9", 1, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        // An EXACTLY spec keeps the parent's height. AT_MOST and UNSPECIFIED, as from
        // wrap_content, become an exact barHeight, so the children's own height does not size the
        // bar.
        val resultHeight = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> heightMeasureSpec
            else -> MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, resultHeight)
    }
}
