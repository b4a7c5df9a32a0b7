/*
 * Renders an on/off switch from four bitmaps: a track image and a thumb image for each state,
 * built in onSizeChanged from drawables or colors read in init. A click calls toggle, which flips
 * the state through setChecked. setChecked notifies the listener and starts a ValueAnimator whose
 * updates move thumbPosition and invalidate the view. onDraw clips to the rounded track, paints
 * the track bitmap for the current state and then the thumb centered at thumbPosition. The bitmaps
 * are lateinit, so onSizeChanged must run before the first draw.
 */
package com.landaren.zennorio.commonlib.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.graphics.drawable.toBitmap
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import util.MathUtils
import resources.R
import Shared.EmptyArgs

/**
 * 自定义开关视图
 */
public class ToggleViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // region 常量

    companion object {
        /**
         * 默认Thumb可用尺寸占比（相对于Track高度）
         */
        public const val DEFAULT_THUMB_RATIO: Float = 0.8f

        /**
         * 默认动画时长
         */
        public const val DEFAULT_ANIMATION_DURATION: Int = 300

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * This is the click handler bound in init; going through toggle means taps during a
         * running animation are dropped.
         */
        private fun onViewClicked(self: ToggleViewV2, view: View) {
            if (m__m != null && m__m?.isRedirect("-55019a5", 14)!!) {
                m__m?.invocationDispatch("-55019a5", 14, null, self, view);
                return;
            }
            self.toggle()
        }

        /**
         * The animator is built with ofFloat, so the animated value is a Float x-coordinate
         * heading toward thumbOnX or thumbOffX.
         */
        private fun updateThumbPosition(self: ToggleViewV2, it: ValueAnimator) {
            if (m__m != null && m__m?.isRedirect("-55019a5", 15)!!) {
                m__m?.invocationDispatch("-55019a5", 15, null, self, it);
                return;
            }
            self.thumbPosition = it.getAnimatedValue() as Float
            self.invalidate()
        }
    }

    // endregion

    // region 其他

    // private vals

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Holds the full view bounds, set in onSizeChanged; it serves both as the clip shape's
     * rectangle and as the track bitmap's destination.
     */
    private val trackRect: RectF = RectF()

    private val trackPath: Path = Path()

    // private vars

    private var thumbRatio: Float = DEFAULT_THUMB_RATIO

    private var animationDuration: Int = DEFAULT_ANIMATION_DURATION

    private var viewWidth: Float = 0f

    private var viewHeight: Float = 0f

    private var thumbRadius: Float = 0f

    /**
     * This is the corner radius actually drawn: trackCornerRadius when positive, otherwise half
     * the height for pill-shaped ends.
     */
    private var trackRadius: Float = 0f

    private var trackOnDrawable: Drawable? = null

    private var trackOffDrawable: Drawable? = null

    private var thumbOnDrawable: Drawable? = null

    private var thumbOffDrawable: Drawable? = null

    /**
     * These four are assigned only in rebuildBitmaps, so reading any of them before onSizeChanged
     * throws.
     */
    private lateinit var trackBitmapOn: Bitmap

    private lateinit var trackBitmapOff: Bitmap

    private lateinit var thumbBitmapOn: Bitmap

    private lateinit var thumbBitmapOff: Bitmap

    /**
     * This is the thumb center's x in pixels; it rests at thumbOffX or thumbOnX and moves between
     * them while animating.
     */
    private var thumbPosition: Float = 0f

    private var centerY: Float = 0f

    /**
     * These are the resting thumb centers, left for off and right for on, inset so the gap to each
     * end equals the gap to the top and bottom.
     */
    private var thumbOffX: Float = 0f

    private var thumbOnX: Float = 0f

    private var animator: ValueAnimator? = null

    private var animationFraction: Float = 0f

    private var onCheckedChangeListener: OnCheckedChangeListener? = null

    private var checked: Boolean = false

    private var trackCornerRadius: Float = 0f

    fun isChecked(): Boolean {
        if (m__m != null && m__m?.isRedirect("-55019a5", 11)!!) {
            return m__m?.invocationDispatch("-55019a5", 11, this, *EmptyArgs.EMPTY) as Boolean
        }
        return checked
    }

    /**
     * The state is stored first, so the listener and the animation both see the new value. With
     * animate false, any running animation is cancelled and the thumb snaps to its resting x.
     */
    fun setChecked(checked: Boolean, animate: Boolean = true, notifyListener: Boolean = true) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 8)!!) {
            m__m?.invocationDispatch("-55019a5", 8, this, java.lang.Boolean.valueOf(checked), java.lang.Boolean.valueOf(animate), java.lang.Boolean.valueOf(notifyListener))
            return
        }
        // A repeated value returns here, so no listener call and no animation happen for a change
        // that changes nothing.
        if (this.checked == checked) return

        // 记录之前的状态
        val oldChecked = this.checked
        val newChecked = checked

        this.checked = checked

        // 只有在需要通知监听器时才通知
        if (notifyListener) {
            // The second argument is the previous state and the third the new one, so the two
            // always differ here.
            onCheckedChangeListener?.onCheckedChanged(this, oldChecked, newChecked)
        }

        if (animate) {
            startThumbAnimation()
        } else {
            animator?.cancel()
            thumbPosition = if (this.checked) thumbOnX else thumbOffX
            invalidate()
        }
    }

    private fun startThumbAnimation() {
        if (m__m != null && m__m?.isRedirect("-55019a5", 10)!!) {
            m__m?.invocationDispatch("-55019a5", 10, this, *EmptyArgs.EMPTY);
            return;
        }
        // Starting from the current position lets a reversal mid-animation continue from where the
        // thumb is. Cancelling first keeps a single animator driving thumbPosition.
        val start = thumbPosition
        val end = if (checked) thumbOnX else thumbOffX
        animator?.cancel()
        animator = ValueAnimator.ofFloat(start, end).apply {
            duration = animationDuration.toLong()
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { updateThumbPosition(this@ToggleViewV2, it) }
            start()
        }
    }

    public fun toggle() {
        if (m__m != null && m__m?.isRedirect("-55019a5", 7)!!) {
            m__m?.invocationDispatch("-55019a5", 7, this, *EmptyArgs.EMPTY);
            return;
        }
        // Taps while the thumb is still moving are ignored; a direct setChecked call can still
        // reverse a running animation.
        if (animator?.isRunning == true) return
        setChecked(!checked, true)
    }

    override fun onDetachedFromWindow() {
        if (m__m != null && m__m?.isRedirect("-55019a5", 13)!!) {
            m__m?.invocationDispatch("-55019a5", 13, this, *EmptyArgs.EMPTY);
            return;
        }
        super.onDetachedFromWindow()
        animator?.cancel()
        // After the animator is cancelled, the thumb is put at its resting place so a reattached
        // view shows the settled state.
        thumbPosition = if (checked) thumbOnX else thumbOffX
    }

    private fun drawTrack(canvas: Canvas) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 5)!!) {
            m__m?.invocationDispatch("-55019a5", 5, this, canvas)
            return
        }
        trackPath.reset()
        trackPath.addRoundRect(trackRect, trackRadius, trackRadius, Path.Direction.CW)
        // The clip is not restored, so drawThumb also draws inside the rounded track shape.
        canvas.clipPath(trackPath)
        // Both track and thumb images are chosen from checked, not from thumbPosition, so they
        // switch the moment the state changes while the thumb is still sliding.
        val trackBitmap = if (checked) trackBitmapOn else trackBitmapOff
        canvas.drawBitmap(trackBitmap, null, trackRect, paint)
    }

    private fun drawThumb(canvas: Canvas) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 6)!!) {
            m__m?.invocationDispatch("-55019a5", 6, this, canvas)
            return
        }
        val thumbBitmap = if (checked) thumbBitmapOn else thumbBitmapOff
        // The destination square is 2 × thumbRadius on each side, centered on (thumbPosition,
        // centerY), and the bitmap is scaled to fit it.
        val left = thumbPosition - thumbRadius
        val top = centerY - thumbRadius
        canvas.drawBitmap(
            thumbBitmap,
            null,
            RectF(left, top, thumbPosition + thumbRadius, centerY + thumbRadius),
            paint
        )
    }

    private fun drawableToBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap {
        if (m__m != null && m__m?.isRedirect("-55019a5", 3)!!) {
            return m__m?.invocationDispatch("-55019a5", 3, this, drawable, width, height) as Bitmap
        }
        // A null drawable yields an empty ARGB_8888 bitmap of the requested size, so that state
        // shows only transparent pixels there.
        return drawable?.toBitmap(width, height, Bitmap.Config.ARGB_8888) ?: run {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
    }

    private fun loadDrawable(typedArray: TypedArray, index: Int): Drawable? {
        if (m__m != null && m__m?.isRedirect("-55019a5", 0)!!) {
            return m__m?.invocationDispatch("-55019a5", 0, this, typedArray, index) as Drawable?
        }
        // An absent attribute gives null. A set attribute is used as a drawable when it resolves
        // to one, and otherwise is wrapped in a ColorDrawable if its color is non-zero; a zero
        // color also gives null.
        return if (typedArray.hasValue(index)) {
            if (typedArray.getDrawable(index) != null) {
                typedArray.getDrawable(index)
            } else if (typedArray.getColor(index, 0) != 0) {
                ColorDrawable(typedArray.getColor(index, 0))
            } else null
        } else null
    }

    // endregion

    // region 重写方法

    override fun onDraw(canvas: Canvas) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 4)!!) {
            m__m?.invocationDispatch("-55019a5", 4, this, canvas);
            return;
        }
        super.onDraw(canvas)
        drawTrack(canvas)
        drawThumb(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 1)!!) {
            m__m?.invocationDispatch("-55019a5", 1, this, w, h, oldw, oldh);
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, 100 × 40 px with ratio 0.8 gives thumbSize 32, thumbRadius 16 and centerY
        // 20. The gap is thumbOffset (40 − 32) / 2 = 4, so thumbOffX is 20 and thumbOnX is 100 −
        // 16 − 4 = 80. trackRadius is 20 when no corner radius is set.
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        // 计算轨道圆角
        trackRadius = if (trackCornerRadius > 0) {
            trackCornerRadius
        } else {
            viewHeight / 2f
        }

        // 更新轨道矩形
        trackRect.set(0f, 0f, viewWidth, viewHeight)

        // 计算Thumb参数
        val thumbSize = viewHeight * thumbRatio
        thumbRadius = thumbSize / 2f
        centerY = viewHeight / 2f

        // 计算Thumb位置
        val thumbOffset = (viewHeight - thumbRadius * 2f) / 2f  // 上下边距
        thumbOffX = thumbRadius + thumbOffset       // 左侧关闭位置
        thumbOnX = viewWidth - thumbRadius - thumbOffset  // 右侧开启位置

        // 设置初始位置
        animator?.cancel()
        // Any running animation is dropped and the thumb is placed at the resting spot for the new
        // size, since old x values no longer match it.
        thumbPosition = if (checked) thumbOnX else thumbOffX

        // 重建Bitmap
        rebuildBitmaps()
    }

    private fun rebuildBitmaps() {
        if (m__m != null && m__m?.isRedirect("-55019a5", 2)!!) {
            m__m?.invocationDispatch("-55019a5", 2, this, *EmptyArgs.EMPTY);
            return;
        }
        // Sizes are truncated to whole pixels. The track bitmaps cover the whole view and the
        // thumb bitmaps a square of 2 × thumbRadius.
        trackBitmapOn = drawableToBitmap(trackOnDrawable, viewWidth.toInt(), viewHeight.toInt())
        trackBitmapOff = drawableToBitmap(trackOffDrawable, viewWidth.toInt(), viewHeight.toInt())
        thumbBitmapOn = drawableToBitmap(thumbOnDrawable, (thumbRadius * 2).toInt(), (thumbRadius * 2).toInt())
        thumbBitmapOff = drawableToBitmap(thumbOffDrawable, (thumbRadius * 2).toInt(), (thumbRadius * 2).toInt())
    }

    // endregion

    // region 公开方法

    /**
     * 设置监听器
     */
    public fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        if (m__m != null && m__m?.isRedirect("-55019a5", 12)!!) {
            m__m?.invocationDispatch("-55019a5", 12, this, listener);
            return;
        }
        onCheckedChangeListener = listener
    }

    // endregion

    // region 接口

    /**
     * 监听器接口
     */
    public fun interface OnCheckedChangeListener {
        /**
         * checked receives the state before the change and newState the state after it, as
         * setChecked passes them.
         */
        public fun onCheckedChanged(
            switch: ToggleViewV2,
            checked: Boolean,
            newState: Boolean
        )
    }

    init {
        // The tv_checked value is assigned directly, so no listener or animation runs; the thumb's
        // position is set later in onSizeChanged.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleViewV2)

        try {
            checked = typedArray.getBoolean(R.styleable.ToggleViewV2_tv_checked, false)

            // 加载Drawable
            trackOnDrawable = loadDrawable(typedArray, R.styleable.ToggleViewV2_tv_track_on)
            trackOffDrawable = loadDrawable(typedArray, R.styleable.ToggleViewV2_tv_track_off)
            thumbOnDrawable = loadDrawable(typedArray, R.styleable.ToggleViewV2_tv_thumb_on)
            thumbOffDrawable = loadDrawable(typedArray, R.styleable.ToggleViewV2_tv_thumb_off)

            // 其他属性
            animationDuration = typedArray.getInt(R.styleable.ToggleViewV2_tv_animation_duration, DEFAULT_ANIMATION_DURATION)
            trackCornerRadius = typedArray.getDimension(R.styleable.ToggleViewV2_tv_track_corner_radius, 0f)
            thumbRatio = MathUtils.clamp(
                typedArray.getFloat(R.styleable.ToggleViewV2_tv_thumb_ratio, DEFAULT_THUMB_RATIO),
                0.5f, 1.0f
            )
        } finally {
            // This runs in finally so the TypedArray is recycled even when a read throws.
            typedArray.recycle()
        }

        // 初始化事件
        setOnClickListener { onViewClicked(this, it) }

        // 初始化画笔
        paint.apply { style = Paint.Style.FILL }
    }

    // endregion

}
