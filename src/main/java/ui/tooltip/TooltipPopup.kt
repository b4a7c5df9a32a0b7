/*
 * Builds and shows a tooltip bubble: a white text label inside a PopupWindow whose background is a
 * bitmap of a rounded rectangle with a triangular arrow on one side. createPopup reads the anchor
 * view's screen position and the page size from getDecorViewSize, then pads and measures the text.
 * It then works out the popup's screen coordinates and calls createBubbleDrawable with the
 * measured size, so the drawn bubble matches the text. All drawing reuses one shared Paint. Each
 * public member, and the Paint's creation, first asks m__m whether to hand the call to
 * invocationDispatch and, if so, returns that result instead of running its own body.
 */
package ui.tooltip

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorRes
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.sp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util2.FontApplier
import app.util2.getColorCompat
import viewutil.ViewUtils
import Shared.EmptyArgs

object TooltipPopup {

    /**
     * When this is null, or isRedirect returns false for the given key and index, each member runs
     * its own body; otherwise the dispatched result is cast to the member's return type.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Created only on first access; round caps and joins give the stroke rounded ends and corners
     * at the arrow tip.
     */
    private val paintLazy = lazy {
        if (m__m != null && m__m?.isRedirect("7ae5a4ef", 0) == true) {
            m__m?.invocationDispatch("7ae5a4ef", 0, this, *EmptyArgs.EMPTY) as Paint
        } else {
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
        }
    }

    /**
     * All draws share this single instance, so createBubbleDrawable sets color and style itself
     * before each drawPath rather than relying on what an earlier call left behind.
     */
    val paint
        get() = if (m__m != null && m__m?.isRedirect("-4639b2c8", 3) == true) {
            m__m?.invocationDispatch("-4639b2c8", 3, this, *EmptyArgs.EMPTY) as Paint
        } else {
            paintLazy.value
        }

    /**
     * 获取当前页面的宽高
     */
    fun getDecorViewSize(baseView: View): IntArray {
        if (m__m != null && m__m?.isRedirect("-4639b2c8", 2) == true) {
            return m__m?.invocationDispatch("-4639b2c8", 2, this, baseView) as IntArray
        } else {
            // Returns the decor view's width and height in px; if no activity, window or decor
            // view is found, it returns {0, 0}, which createPopup then uses as the page size.
            val activity = ViewUtils.findActivity(baseView)
            activity?.window?.decorView?.let {
                return intArrayOf(it.width, it.height)
            }
            return intArrayOf(0, 0)
        }
    }

    /**
     * 创建气泡Drawable
     */
    fun createBubbleDrawable(
        context: Context,
        w: Int,
        h: Int,
        position: Int,
        arrowAxis: Float,
        arrowWidth: Float,
        arrowHeight: Float,
        stroke: Float,
        radius: Float,
        @ColorRes colorBg: Int,
        @ColorRes colorStroke: Int,
    ): Drawable {
        if (m__m != null && m__m?.isRedirect("-4639b2c8", 4) == true) {
            return m__m?.invocationDispatch(
                "-4639b2c8",
                4,
                this,
                context,
                w,
                h,
                position,
                arrowAxis,
                arrowWidth,
                arrowHeight,
                stroke,
                radius,
                colorBg,
                colorStroke
            ) as Drawable
        } else {
            // The dp inputs are converted to px here, while w, h and arrowAxis arrive already in
            // px. The rectangle is inset by the stroke width on every side so the centered stroke
            // stays inside the bitmap, and further by the arrow height on the arrow side to make
            // room for the triangle.
            val path = Path()
            val arrowWidthF = dpToPx(arrowWidth).toFloat()
            val arrowHeightF = dpToPx(arrowHeight).toFloat()
            val strokeWidthF = dpToPx(stroke).toFloat()
            val radiusF = dpToPx(radius).toFloat()

            // An unmatched position leaves the path empty, so the bitmap stays fully transparent.
            when (position) {
                // 箭头在左侧
                0 -> {
                    // Left and right arrows ignore arrowAxis and are centered vertically at h / 2;
                    // the tip lands back at the stroke inset, arrowHeight px outside the
                    // rectangle's edge.
                    val arrowLeftBorderX = (strokeWidthF + arrowHeightF)
                    path.addRoundRect(
                        RectF(arrowLeftBorderX, strokeWidthF, w - strokeWidthF, h - strokeWidthF),
                        radiusF,
                        radiusF,
                        Path.Direction.CW
                    )
                    Path().apply {
                        moveTo(arrowLeftBorderX, h / 2 + arrowWidthF / 2f)
                        rLineTo(-arrowHeightF, -arrowWidthF / 2f)
                        rLineTo(arrowHeightF, -arrowWidthF / 2f)
                        close()
                    }.let {
                        // The triangle touches the rectangle only along its base, so XOR merges
                        // them into one outline, and the stroke then follows the arrow without a
                        // line across its base.
                        path.op(it, Path.Op.XOR)
                    }
                }
                // 箭头在上方
                1 -> {
                    // Example: with w = 100, h = 40 and a converted stroke of 2 and arrow height
                    // of 8, the body spans x 2 to 98 and y 10 to 38, and the tip points up to y =
                    // 2 at x = arrowAxis.
                    val arrowTopBorderY = (strokeWidthF + arrowHeightF)
                    path.addRoundRect(
                        RectF(strokeWidthF, arrowTopBorderY, w - strokeWidthF, h - strokeWidthF),
                        radiusF,
                        radiusF,
                        Path.Direction.CW
                    )
                    Path().apply {
                        moveTo(arrowAxis - arrowWidthF / 2f, arrowTopBorderY)
                        rLineTo(arrowWidthF / 2f, -arrowHeightF)
                        rLineTo(arrowWidthF / 2f, arrowHeightF)
                        close()
                    }.let {
                        path.op(it, Path.Op.XOR)
                    }
                }
                // 箭头在右侧
                2 -> {
                    val arrowRightBorderX = (w - strokeWidthF - arrowHeightF)
                    path.addRoundRect(
                        RectF(strokeWidthF, strokeWidthF, arrowRightBorderX, h - strokeWidthF),
                        radiusF,
                        radiusF,
                        Path.Direction.CW
                    )
                    Path().apply {
                        moveTo(arrowRightBorderX, h / 2 - arrowWidthF / 2f)
                        rLineTo(arrowHeightF, arrowWidthF / 2f)
                        rLineTo(-arrowHeightF, arrowWidthF / 2f)
                        close()
                    }.let {
                        path.op(it, Path.Op.XOR)
                    }
                }
                // 箭头在下方
                3 -> {
                    // Mirror of the top case: the body ends arrowHeight above the bottom inset,
                    // and the tip points down to y = h - stroke at x = arrowAxis.
                    val arrowBottomBorderY = (h - strokeWidthF - arrowHeightF)
                    path.addRoundRect(
                        RectF(strokeWidthF, strokeWidthF, w - strokeWidthF, arrowBottomBorderY),
                        radiusF,
                        radiusF,
                        Path.Direction.CW
                    )
                    Path().apply {
                        moveTo(arrowAxis + arrowWidthF / 2f, arrowBottomBorderY)
                        rLineTo(-arrowWidthF / 2f, arrowHeightF)
                        rLineTo(-arrowWidthF / 2f, -arrowHeightF)
                        close()
                    }.let {
                        path.op(it, Path.Op.XOR)
                    }
                }
            }

            path.close()
            val bitmap = Bitmap.createBitmap(
                getApplication().resources.displayMetrics,
                w,
                h,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The fill is drawn first and the stroke second, so the border lies on top of the
            // background color along the whole outline.
            paint.color = context.getColorCompat(colorBg)
            paint.style = Paint.Style.FILL
            canvas.drawPath(path, paint)
            paint.color = context.getColorCompat(colorStroke)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidthF
            canvas.drawPath(path, paint)

            return BitmapDrawable(context.resources, bitmap)
        }

    }

    /**
     * 创建一个气泡Popup
     * @param baseView Popup显示的定位View
     * @param tip Tip内容
     * @param focusable Popup外部是否可触摸
     * @param position 气泡指示箭头的方位：0 左，1 上，2 右，3 下，Popup显示在定位View的相反一侧
     * @param arrowAlign Popup在上下方位时对齐定位View的方式：0 起始，1 居中（默认），其他 末尾
     * @param paddingStart Tip文本TextView的左侧Padding
     * @param paddingTop Tip文本TextView的上边Padding
     * @param paddingEnd Tip文本TextView的右侧Padding
     * @param paddingBottom Tip文本TextView的底部Padding
     * @param maxWidthDp Popup弹窗允许的最大值宽度
     * @param marginStart Popup在[position]方向上的偏移位置
     * @param arrowWidth 气泡指示箭头的宽度
     * @param arrowHeight 气泡指示箭头的高度
     * @param strokeWidth 气泡的边框宽度
     * @param cornerRadius 气泡角的圆角半径
     */
    fun createPopup(
        baseView: View,
        tip: CharSequence,
        focusable: Boolean = false,
        position: Int,
        arrowAlign: Int = 1,
        paddingStart: Int,
        paddingTop: Int,
        paddingEnd: Int,
        paddingBottom: Int,
        maxWidthDp: Int,
        marginStart: Float,
        arrowWidth: Float = 8f,
        arrowHeight: Float = 4f,
        strokeWidth: Float = 1f,
        cornerRadius: Float = 10f,
        @ColorRes colorBg: Int,
        @ColorRes colorStroke: Int
    ): PopupWindow {
        if (m__m != null && m__m?.isRedirect("-4639b2c8", 0) == true) {
            return m__m?.invocationDispatch(
                "-4639b2c8",
                0,
                this,
                baseView,
                tip,
                focusable,
                position,
                arrowAlign,
                paddingStart,
                paddingTop,
                paddingEnd,
                paddingBottom,
                maxWidthDp,
                marginStart,
                arrowWidth,
                arrowHeight,
                strokeWidth,
                cornerRadius,
                colorBg,
                colorStroke
            ) as PopupWindow
        } else {
            // Screen coordinates of the anchor's top-left corner: index 0 is x and index 1 is y.
            val globalRect = IntArray(2).apply {
                baseView.getLocationOnScreen(this)
            }
            val decorViewSize = getDecorViewSize(baseView)
            val marginPx = dpToPx(marginStart)

            val tipView = TextView(baseView.context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.sp.toFloat())
                includeFontPadding = false
                maxWidth = dpToPx(maxWidthDp)
                ((when (position) {
                    1 -> decorViewSize[1] - (globalRect[1] + baseView.height + marginPx)
                    3 -> globalRect[1] - marginPx
                    else -> 0
                })).let {
                    if (it != 0) {
                        maxHeight = it
                    }
                }
                text = tip
                FontApplier.applyFont(this)
            }.let {
                // Despite its name, tipView holds the PopupWindow, and the TextView is its
                // contentView. Clipping is turned off so the window can be placed at coordinates
                // that extend past the screen edges.
                PopupWindow(it, WRAP_CONTENT, WRAP_CONTENT).apply {
                    isClippingEnabled = false
                    isOutsideTouchable = focusable
                }
            }

            tipView.contentView.apply {
                // Extra padding on the arrow's side keeps the text clear of the triangle drawn in
                // the background: the left and right cases add arrowWidth, the top and bottom
                // cases add arrowHeight.
                when (position) {
                    0 -> {
                        setPadding(
                            dpToPx(paddingStart + arrowWidth),
                            dpToPx(paddingTop),
                            dpToPx(paddingEnd),
                            dpToPx(paddingBottom)
                        )
                    }
                    1 -> {
                        setPadding(
                            dpToPx(paddingStart),
                            dpToPx(paddingTop + arrowHeight),
                            dpToPx(paddingEnd),
                            dpToPx(paddingBottom)
                        )
                    }
                    2 -> {
                        setPadding(
                            dpToPx(paddingStart),
                            dpToPx(paddingTop),
                            dpToPx(paddingEnd + arrowWidth),
                            dpToPx(paddingBottom)
                        )
                    }
                    3 -> {
                        setPadding(
                            dpToPx(paddingStart),
                            dpToPx(paddingTop),
                            dpToPx(paddingEnd),
                            dpToPx(paddingBottom + arrowHeight)
                        )
                    }
                }
                // Measuring must come after the padding is set and before both the position maths
                // and createBubbleDrawable, since all of them read measuredWidth and
                // measuredHeight. Width is bounded by maxWidthDp and height is left free.
                measure(
                    View.MeasureSpec.makeMeasureSpec(dpToPx(maxWidthDp), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }

            val popupAxis = when (position) {
                0, 2 -> {
                    // Position 0 opens the popup to the right of the anchor and position 2 to its
                    // left. The y value centers it on the anchor: an anchor at y 500 with height
                    // 100 and a popup 40 high give y = 530.
                    val x = if (position == 0) {
                        globalRect[0] + baseView.width + marginPx
                    } else {
                        globalRect[0] - tipView.contentView.measuredWidth - marginPx
                    }
                    val y =
                        globalRect[1] + baseView.height / 2 - tipView.contentView.measuredHeight / 2
                    x to y
                }
                1, 3 -> {
                    // For arrowAlign 1, an anchor at x 300 with width 200 and a popup 120 wide
                    // give x = 340, centering the two. A value of 0 shifts the popup left by the
                    // start padding, and any other value lines up the popup's end near the
                    // anchor's end.
                    val x = when (arrowAlign) {
                        0 -> {
                            globalRect[0] - dpToPx(paddingStart)
                        }
                        1 -> {
                            globalRect[0] + baseView.width / 2 - tipView.contentView.measuredWidth / 2
                        }
                        else -> {
                            val endX = globalRect[0] + baseView.width
                            endX - tipView.contentView.measuredWidth + dpToPx(paddingEnd - 12f / 2 + 3)
                        }
                    }
                    val y = if (position == 1) {
                        globalRect[1] + baseView.height + marginPx
                    } else {
                        globalRect[1] - tipView.contentView.measuredHeight - marginPx
                    }
                    // 水平方向限制在页面范围内
                    val clampedX = if (x < 0) {
                        0
                    } else if (x + tipView.contentView.measuredWidth > decorViewSize[0]) {
                        decorViewSize[0] - tipView.contentView.measuredWidth
                    } else {
                        x
                    }
                    // Only a popup above the anchor (position 3) is kept from going past the top
                    // of the screen; a popup below the anchor is not clamped, though its height
                    // was already capped through maxHeight.
                    clampedX to if (position != 1 && y < 0) 0 else y
                }
                else -> {
                    // Any other position is placed like position 0, to the anchor's right, but
                    // gets no extra padding and a transparent background.
                    val x = globalRect[0] + baseView.width + marginPx
                    val y =
                        globalRect[1] + baseView.height / 2 - tipView.contentView.measuredHeight / 2
                    x to y
                }
            }
            tipView.contentView.apply {
                // The arrow axis is the anchor's center x measured from the popup's left edge, so
                // the arrow still points at the anchor after clamping. In the centered example,
                // 400 - 340 gives 60, half the popup width. The value is already in px, and only
                // the top and bottom arrows use it.
                val bubbleBgDrawable = createBubbleDrawable(
                    context,
                    measuredWidth,
                    measuredHeight,
                    position,
                    (globalRect[0] + baseView.width / 2 - popupAxis.first).toFloat(),
                    arrowWidth,
                    arrowHeight,
                    strokeWidth,
                    cornerRadius,
                    colorBg,
                    colorStroke
                )
                background = bubbleBgDrawable
            }
            // Showing comes last so the background is set before the window appears; the returned
            // window stays shown until it is dismissed.
            tipView.showAtLocation(baseView, Gravity.NO_GRAVITY, popupAxis.first, popupAxis.second)
            return tipView
        }
    }

}
