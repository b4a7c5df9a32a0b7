/*
 * Draws a shadow around its children through its background: one ShapeDrawable whose paint carries
 * a shadow layer, wrapped in a LayerDrawable inset by the shadow width on the left, right and
 * bottom. The attributes read in init set the shadow fields, and updateBackground rebuilds both
 * drawables from them; each public setter changes one field and calls it again. On the first
 * measure the margins shrink by the shadow width and the width spec widens by two shadow widths,
 * so the shadow can extend past the original bounds. Inside a ConstraintLayout, those margins are
 * then pushed through a ConstraintSet once. With applyPalette set, each layout also draws the view
 * into an offscreen bitmap that is reused while it is big enough.
 */
package app.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.R
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 带阴影的布局
 *
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in updateBackground, which init calls, so it exists before any measure or draw.
     */
    private lateinit var shapeDrawable: Drawable

    private lateinit var contentDrawable: LayerDrawable

    /**
     * Created on the first eligible measure and never cleared, so the parent's constraints are
     * rewritten only once.
     */
    private var constraintSet: ConstraintSet? = null

    /**
     * 不用动态更换，init时设置即可
     */
    private var shadowStyle = SHADOW_STYLE_ROUND_RECT

    /**
     * 启用颜色控制
     */
    private var applyPalette = false

    private var shadowBitmap: Bitmap? = null

    private var shadowCanvas: Canvas? = null

    /**
     * 阴影X方向偏移量
     */
    private var shadowDx = 0f

    /**
     * 阴影宽度
     */
    private var shadowWidth = 0

    /**
     * 阴影Y方向偏移量
     */
    private var shadowDy = 0f

    /**
     * 圆角阴影圆角大小
     */
    private var shadowRadius = 0f

    /**
     * 阴影颜色
     */
    private var shadowColor = 0

    /**
     * 阴影矩阵背景色，即子控件的背景色
     */
    private var shadowBgColor = 0

    /**
     * 原始margin的变化值
     */
    private var leftMarginDelta = 0
    private var topMarginDelta = 0
    private var rightMarginDelta = 0
    private var bottomMarginDelta = 0

    /**
     * 是否调整过 margin
     */
    private var marginsAdjusted = false

    private var extraOffset = 0

    /**
     * All attribute reads must finish before updateBackground runs, because createShadowDrawable
     * reads the shadow fields.
     */
    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ShadowLayout
        ).apply {
            shadowWidth = getDimension(
                R.styleable.ShadowLayout_shadowWidth,
                DEFAULT_SHADOW_WIDTH_DP.dpToPx().toFloat()
            ).toInt()
            shadowDx = getDimension(R.styleable.ShadowLayout_deltaX, 0f)
            // Defaults to a quarter of the resolved shadow width, so a 32 px width gives an 8 px
            // downward offset.
            shadowDy = getDimension(
                R.styleable.ShadowLayout_deltaY,
                shadowWidth / 4
                    .toFloat()
            )
            // The literal 1 equals SHADOW_STYLE_ROUND_RECT, so a missing attribute gives a rounded
            // rectangle. Any value other than SHADOW_STYLE_OVAL also falls to the rounded branch.
            shadowStyle = getInt(R.styleable.ShadowLayout_shadowStyle, 1)
            shadowRadius = getDimension(
                R.styleable.ShadowLayout_shadowRadius,
                DEFAULT_SHADOW_RADIUS_DP.dpToPx().toFloat()
            )
            // The color style only picks a default. An explicit shadowColor attribute read next
            // overrides it, and any style other than COLOR_STYLE_ALTERNATE gives
            // DEFAULT_SHADOW_COLOR.
            shadowColor = when (getInt(
                R.styleable.ShadowLayout_shadowColorStyle,
                COLOR_STYLE_DEFAULT
            )) {
                COLOR_STYLE_ALTERNATE -> {
                    ALT_SHADOW_COLOR
                }

                else -> {
                    DEFAULT_SHADOW_COLOR
                }
            }
            shadowColor = getInt(R.styleable.ShadowLayout_shadowColor, shadowColor)
            shadowBgColor = getInt(R.styleable.ShadowLayout_shadowBgColor, Color.WHITE)
            applyPalette = getBoolean(R.styleable.ShadowLayout_applyPalette, false)
            recycle()
        }
        updateBackground()
    }

    /**
     * 创建带阴影的形状Drawable
     */
    private fun createShadowDrawable(): ShapeDrawable {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 5)) {
            return director.invocationDispatch("4892e650", 5, this) as ShapeDrawable
        }
        val shape: RectShape
        // Padding matches the layer insets set in updateBackground: shadowWidth on the left, right
        // and bottom and none on top, so no shadow room is reserved above the shape.
        ShapeDrawable().let { sd ->
            sd.setPadding(
                Rect(
                    shadowWidth, 0, shadowWidth,
                    shadowWidth
                )
            )
            sd.paint.color = shadowBgColor
            sd.paint.setShadowLayer(
                shadowWidth.toFloat(), shadowDx, shadowDy,
                shadowColor
            )
            // Paint shadow layers on shapes are not drawn by hardware rendering on older Android
            // versions, so the view gets a software layer using this paint on every rebuild.
            setLayerType(LAYER_TYPE_SOFTWARE, sd.paint)
            shape = when (shadowStyle) {
                SHADOW_STYLE_OVAL -> OvalShape()
                else -> {
                    val r = shadowRadius
                    // The eight values are the x and y radii of the four corners, all
                    // shadowRadius. The null inner arguments give a filled rounded rectangle with
                    // no hole.
                    val outerR = floatArrayOf(
                        r, r, r, r,
                        r, r, r, r
                    )
                    RoundRectShape(outerR, null, null)
                }
            }
            sd.shape = shape
            return sd
        }
    }

    /**
     * 更新shapeDrawable和contentDrawable
     */
    private fun updateBackground() {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 4)) {
            director.invocationDispatch("4892e650", 4, this)
            return
        }
        shapeDrawable = createShadowDrawable()
        contentDrawable = LayerDrawable(
            arrayOf(
                shapeDrawable
            )
        ).apply {
            // Example: with shadowWidth 32 px, the shape sits 32 px in from the left, right and
            // bottom edges and flush with the top, leaving that band for the blurred shadow.
            setLayerInset(
                0,
                shadowWidth, 0, shadowWidth, shadowWidth
            )
        }
        setBackground(contentDrawable)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 7)) {
            director.invocationDispatch("4892e650", 7, this, changed, left, top, right, bottom)
            return
        }
        super.onLayout(changed, left, top, right, bottom)
        // Bitmap.createBitmap and the resize below throw when width or height is zero, so an
        // empty layout is not copied.
        if (!applyPalette || width == 0 || height == 0) return
        // A new bitmap is made when none exists or when the view is wider or taller than the
        // current one. A same-size or smaller view reuses it.
        if (shadowBitmap == null || shadowCanvas == null ||
            width > shadowBitmap!!.width || height > shadowBitmap!!.height
        ) {
            val displayMetrics = getApplication().resources.displayMetrics
            shadowBitmap =
                Bitmap.createBitmap(
                    displayMetrics,
                    width,
                    height,
                    Bitmap.Config.ARGB_4444
                )
            shadowCanvas = Canvas(shadowBitmap!!)
        } else {
            // Bitmap.setWidth and setHeight throw when the new size needs more bytes than the
            // original allocation, so this branch only shrinks; a larger size takes a new bitmap
            // above.
            shadowBitmap?.apply {
                setWidth(this@ShadowLayout.width)
                setHeight(this@ShadowLayout.height)
            }
        }
        // Shifting by the negative scroll puts the scrolled content at the bitmap origin before
        // draw copies the whole view, background and shadow included.
        shadowCanvas?.translate(-scrollX.toFloat(), -scrollY.toFloat())
        shadowCanvas?.let {
            draw(it)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 6)) {
            director.invocationDispatch("4892e650", 6, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        // 首次测量时把 margin 减去阴影宽度，并把宽度加上两侧的阴影
        val mlp = layoutParams as? ViewGroup.MarginLayoutParams
        // Runs only on the first measure with margin layout params. Example: 20 px margins and a
        // 32 px shadow width give -12 px margins, pulling the view 32 px outward on each side.
        if (mlp != null && !marginsAdjusted) {
            leftMarginDelta = mlp.leftMargin - shadowWidth
            rightMarginDelta = mlp.rightMargin - shadowWidth
            topMarginDelta = mlp.topMargin - shadowWidth
            bottomMarginDelta = mlp.bottomMargin - shadowWidth
            marginsAdjusted = true
            mlp.setMargins(
                leftMarginDelta, topMarginDelta,
                rightMarginDelta, bottomMarginDelta
            )
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
            // Only the width grows: an exact 300 px spec becomes 364 px in the same mode, while
            // the height spec passes unchanged. The early return defers the ConstraintSet step to
            // the next measure.
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(
                    widthSize + shadowWidth * 2,
                    wMode
                ), heightMeasureSpec
            )
            return
        }
        // 在 ConstraintLayout 中通过 ConstraintSet 应用调整后的 margin
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val parentLayout = parent as ConstraintLayout
            if (constraintSet == null) {
                // ConstraintSet keys constraints by view id, so every sibling, this view included,
                // gets a generated id before clone copies the parent's constraints.
                for (i in 0..parentLayout.childCount - 1) {
                    val child = parentLayout.getChildAt(i)
                    if (child.id == View.NO_ID) {
                        child.id = View.generateViewId()
                    }
                }
                val set = ConstraintSet()
                constraintSet = set
                set.clone(parentLayout)
                // START and END take the left and right deltas saved on the first measure.
                constraintSet?.setMargin(id, ConstraintSet.START, leftMarginDelta)
                constraintSet?.setMargin(id, ConstraintSet.END, rightMarginDelta)
                constraintSet?.setMargin(id, ConstraintSet.TOP, topMarginDelta)
                constraintSet?.setMargin(id, ConstraintSet.BOTTOM, bottomMarginDelta)
                constraintSet?.applyTo(parentLayout)
                // applyTo rewrites the children's layout params. The requested layout measures
                // again with constraintSet already set, so this block does not repeat.
                parentLayout.requestLayout()
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setRadius(radiusDp: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 0)) {
            director.invocationDispatch("4892e650", 0, this, radiusDp)
            return
        }
        shadowRadius = radiusDp.dpToPx().toFloat()
        updateBackground()
    }

    fun setShadowBgColor(color: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 3)) {
            director.invocationDispatch("4892e650", 3, this, color)
            return
        }
        shadowBgColor = color
        updateBackground()
    }

    fun setShadowColor(color: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 2)) {
            director.invocationDispatch("4892e650", 2, this, color)
            return
        }
        shadowColor = color
        updateBackground()
    }

    fun setShadowWidth(widthDp: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4892e650", 1)) {
            director.invocationDispatch("4892e650", 1, this, widthDp)
            return
        }
        // Changes the drawable insets and padding at once, but not the margins or width spec,
        // which were derived from the width in force at the first measure.
        shadowWidth = widthDp.dpToPx().toInt()
        updateBackground()
    }

    companion object {
        /**
         * 热修复补丁的分发器
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 阴影宽度默认值，16dp
         */
        private const val DEFAULT_SHADOW_WIDTH_DP = 16.0

        /**
         * 圆角大小默认值，4dp
         */
        private const val DEFAULT_SHADOW_RADIUS_DP = 4.0

        /**
         * 阴影形状是圆边矩形
         */
        private const val SHADOW_STYLE_ROUND_RECT = 1

        /**
         * 阴影形状是椭圆
         */
        private const val SHADOW_STYLE_OVAL = 2

        /**
         * 默认阴影颜色
         */
        private const val DEFAULT_SHADOW_COLOR = 0x26000000

        /**
         * 备用颜色风格下的阴影颜色
         */
        private const val ALT_SHADOW_COLOR = 0x0c000000

        private const val FALLBACK_SHADOW_COLOR = 0X4dffffff

        /**
         * 默认阴影颜色，VALUE=1
         */
        private const val COLOR_STYLE_DEFAULT = 0x1

        /**
         * 备用阴影颜色
         */
        private const val COLOR_STYLE_ALTERNATE = 0x0002

        private const val NO_VALUE = 0x0
    }
}
