/*
 * Draws a pill-shaped on/off switch on top of a text view and animates its round knob between the
 * two ends. Styled attributes supply the on and off colours, optional body and knob drawables, the
 * shadow flag and the starting checked value; onSizeChanged turns the view size into the body
 * path, the knob square, the knob's end positions and bitmap shaders. A tap, setChecked or
 * setCheckedAnimated changes state through setState, and the pair state and lastState picks the
 * knob's path in calcKnobTranslate. Each onDraw lowers toggleProgress and pressProgress by 0.1 and
 * redraws until both are zero, so a toggle plays out over about ten frames. Only the checked flag
 * survives instance-state saving.
 */
package com.landaren.zennorio.commonlib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.toBitmap
import hotfix.HotfixMethod
import app.log.SoraLog
import app.config2.ResourceIds
import kotlin.math.max
import kotlin.math.min

class ToggleView @HotfixMethod @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var measuredWidth = 0
    private var measuredHeight = 0

    /**
     * Both equal the view width and 91% of its height, as set in onSizeChanged.
     */
    private var contentWidth = 0f
    private var contentHeight = 0f

    private var originX = 0f
    private var originY = 0f

    private var viewWidth = 0f
    private var viewHeight = 0f

    /**
     * Knob x positions: bOffLeftX is the unchecked rest (trackLeft), onLeftX the checked rest,
     * onOffsetX lies shadowOffset left of onLeftX and midTranslateX is 0; calcKnobTranslate blends
     * between them.
     */
    private var bOffLeftX = 0f
    private var onOffsetX = 0f
    private var onLeftX = 0f
    private var midTranslateX = 0f

    /**
     * Only used to derive shadowOffset.
     */
    private var bodyRadius = 0f
    private val bodyPaint = Paint()
    private var shadowGradient: RadialGradient? = null
    /**
     * How far the knob's right half stretches at fraction 1 in updateKnobPath, and also the gap
     * between onOffsetX and onLeftX.
     */
    private var shadowOffset = 0f
    /**
     * The knob square; top and bottom are fixed in onSizeChanged, while updateKnobPath rewrites
     * left and right every frame.
     */
    private val trackRect = RectF()
    private val knobPath: Path = Path()
    private val bodyPath: Path = Path()
    private var knobDiameter = 0f

    private var centerX = 0f
    private var centerY = 0f

    /**
     * Height of the strip left below the body; the shadow is drawn moved down by this amount.
     */
    private var verticalOffset = 0f
    private var trackLeft = 0f
    private var trackRight = 0f
    private var trackTop = 0f
    private var trackBottom = 0f

    /**
     * Both fall from 1 to 0 in steps of 0.1 per onDraw; toggleProgress drives the knob motion, and
     * a touch is ignored while both are above zero.
     */
    private var toggleProgress = 0f
    private var pressProgress = 0f

    /**
     * Called after a user tap has flipped checked, with the new value; setChecked and
     * setCheckedAnimated do not call it.
     */
    private var checkedChangeListener: ((ToggleView, Boolean) -> Unit)? = null
    /**
     * Called on each ACTION_UP while the view is disabled, in place of toggling.
     */
    var onEnableListener: ((ToggleView) -> Unit)? = null

    /**
     * When false, applyAlpha returns colours unchanged, so a disabled switch is not dimmed.
     */
    var colorAlphaEnable = true

    /**
     * Factor 2 raises the input to the fourth power: progress 0.9 gives 0.656 and 0.5 gives
     * 0.0625, so the knob covers most of its distance in the first frames and settles slowly.
     */
    private val interpolator = AccelerateInterpolator(2F)

    /**
     * One of the four STATE_ constants; lastState is the value before the latest setState, and
     * state - lastState selects the branch in calcKnobTranslate.
     */
    private var state = STATE_UNCHECKED
    private var lastState = STATE_UNCHECKED

    /**
     * Changed by setState only when a final state is reached, and directly by setCheckedAnimated
     * and state restore.
     */
    private var checked = false

    private var colorOn = DEFAULT_COLOR_ON
    private var colorOff = DEFAULT_COLOR_OFF
    private var showShadow = true

    /**
     * Each drawable is rasterised into the matching shader in onSizeChanged; a shader, when
     * present, replaces the flat colour.
     */
    private var drawableOn: Drawable? = null
    private var drawableOff: Drawable? = null
    private var drawableRound: Drawable? = null
    private var shaderOn: BitmapShader? = null
    private var shaderOff: BitmapShader? = null
    private var shaderRound: BitmapShader? = null


    /**
     * The array is recycled in finally even if a read throws; state is matched to the checked
     * attribute so the first draw shows the knob at rest.
     */
    init {
        context.obtainStyledAttributes(attrs, ResourceIds.ResourceStyleable.ToggleView).apply {
            try {
                colorOn = getColor(
                        ResourceIds.ResourceStyleable.ToggleView_color_on,
                        DEFAULT_COLOR_ON
                )
                colorOff =
                        getColor(ResourceIds.ResourceStyleable.ToggleView_color_off, DEFAULT_COLOR_OFF)
                showShadow = getBoolean(ResourceIds.ResourceStyleable.ToggleView_showShadow, true)
                drawableOn = getDrawable(ResourceIds.ResourceStyleable.ToggleView_drawable_on)
                drawableOff = getDrawable(ResourceIds.ResourceStyleable.ToggleView_drawable_off)
                drawableRound = getDrawable(ResourceIds.ResourceStyleable.ToggleView_drawable_round)
                checked = getBoolean(ResourceIds.ResourceStyleable.ToggleView_checked, false)
                state = if (checked) STATE_CHECKED else STATE_UNCHECKED
            } finally {
                recycle()
            }
        }
        setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null)
    }


    /**
     * Builds the knob as a capsule: the left half circle of the knob square, then the right half
     * shifted by shadowOffset * fraction. Fraction 0 gives a circle; with shadowOffset 8.6 and
     * fraction 0.5 the knob is 4.3 px wider. onDraw moves the path with canvas.translate.
     */
    private fun updateKnobPath(fraction: Float) { // 小球过渡path刷新
        knobPath.reset()
        trackRect.apply {
            left = trackLeft
            right = trackRight
        }
        knobPath.arcTo(
                trackRect, 90f, 180f
        )

        trackRect.apply {
            left = trackLeft + shadowOffset * fraction
            right = trackRight + shadowOffset * fraction
        }

        knobPath.arcTo(
                trackRect, 270f, 180f
        )

        knobPath.close()
    }

    /**
     * Returns the knob's x translation, going from the start point at fraction 1 to the end point
     * at fraction 0. A tap on arrives as CHECKED after UNCHECKING (difference 2), a tap off as
     * UNCHECKED after CHECKING (-2); direct setChecked jumps give 3 or -3, and settled states give
     * 0.
     */
    private fun calcKnobTranslate(fraction: Float): Float {
        SoraLog.debug("ToggleView calcBTranslate state : $state , lastState : $lastState")
        val bs = when (state - lastState) {
            0 -> {
                when (state) {
                    STATE_CHECKED -> onLeftX
                    STATE_UNCHECKED -> bOffLeftX
                    else -> 0f
                }
            }

            -1 -> {
                when (state) {
                    STATE_UNCHECKED -> bOffLeftX + (midTranslateX - bOffLeftX) * fraction
                    STATE_CHECKING -> onOffsetX + (onLeftX - onOffsetX) * fraction
                    else -> 0f
                }
            }

            1 -> {
                when (state) {
                    STATE_UNCHECKING -> midTranslateX - (midTranslateX - bOffLeftX) * fraction
                    STATE_CHECKED -> onLeftX - (onLeftX - onOffsetX) * fraction
                    else -> 0f
                }
            }

            -2 -> {
                when (state) {
                    STATE_UNCHECKED -> bOffLeftX + (onOffsetX - bOffLeftX) * fraction
                    STATE_UNCHECKING -> midTranslateX + (onLeftX - midTranslateX) * fraction
                    else -> 0f
                }
            }

            2 -> {
                when (state) {
                    STATE_CHECKED -> onLeftX - (onLeftX - midTranslateX) * fraction
                    STATE_CHECKED -> onOffsetX - (onOffsetX - bOffLeftX) * fraction
                    else -> 0f
                }
            }
            // Fraction 1 is the unchecked rest and 0 the checked rest; -3 mirrors this from right
            // to left.
            3 -> onLeftX - (onLeftX - bOffLeftX) * fraction

            -3 -> bOffLeftX + (onLeftX - bOffLeftX) * fraction
            else -> 0f
        }
        SoraLog.debug("ToggleView calcBTranslate result : $bs , bOffLeftX : $bOffLeftX")
        // The knob path already sits at trackLeft, so subtracting bOffLeftX makes the unchecked
        // rest a zero shift; with onLeftX 119.92 and trackLeft 10.92 the checked knob moves 109
        // px.
        return bs - bOffLeftX
    }

    // 提取色值
    private fun resolveColor(on: Boolean): Int {
        // A disabled view gets alpha 0.3: applyAlpha yields 76 (76.5 truncated), so the default on
        // colour 0xFFFFFF00 becomes 0x4CFFFF00.
        val base = if (on) colorOn else colorOff
        return if (!isEnabled) applyAlpha(0.3f, base) else base
    }

    // 对指定的色值赋值透明度
    private fun applyAlpha(alpha: Float, color: Int): Int {
        return if (colorAlphaEnable) {
            // The alpha is clamped to 0..255 and moved to the top byte; adding it to the colour
            // with its top byte cleared replaces the original alpha.
            val a = min(255, max(0, (alpha * 255).toInt())) shl 24
            val rgb = 0x00ffffff and color
            a + rgb
        } else {
            color
        }
    }

    // shader
    private fun getStateShader(on: Boolean): BitmapShader? {
        // Null when no matching drawable was set, and onDraw then uses the flat colour.
        return if (on) shaderOn else shaderOff
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bodyPaint.isAntiAlias = true

        // For the body fill, CHECKING is grouped with on and UNCHECKING with off.
        val checkOn = state == STATE_CHECKED || state == STATE_CHECKING
        bodyPaint.style = Paint.Style.FILL
        val toggleBodyShader = getStateShader(checkOn) // body shader
        if (toggleBodyShader != null) {
            bodyPaint.shader = toggleBodyShader
        } else {
            bodyPaint.shader = null
            bodyPaint.color = resolveColor(checkOn)
        }
        canvas.drawPath(bodyPath, bodyPaint)

        // Values floor at 0, so a progress set to 1 reaches 0 after about ten draws.
        pressProgress = if (pressProgress - 0.1f > 0f) pressProgress - 0.1f else 0f
        toggleProgress = if (toggleProgress - 0.1f > 0) toggleProgress - 0.1f else 0f

        interpolator.getInterpolation(pressProgress)
        val offsetProgress = interpolator.getInterpolation(toggleProgress)

        canvas.save()

        val bs = calcKnobTranslate(offsetProgress)
        SoraLog.debug("ToggleView btn transX : $bs")

        // The shadow is drawn with the knob moved down by verticalOffset into the blank strip
        // under the body; the knob itself is drawn after moving back up.
        canvas.translate(bs, verticalOffset)
        // In settled states the stretch shrinks along with the motion; only CHECKING and
        // UNCHECKING invert it.
        val oToV = if (state == STATE_CHECKING || state == STATE_UNCHECKING) 1 - offsetProgress else offsetProgress
        updateKnobPath(oToV)

        if (showShadow) {
            bodyPaint.style = Paint.Style.FILL
            bodyPaint.color = 0xFF333333.toInt()
            // The radial gradient supplies the colours, so the shadow is dark at the knob centre
            // and fades out at its edge.
            bodyPaint.shader = shadowGradient
            canvas.drawPath(knobPath, bodyPaint)
        }

        bodyPaint.shader = null

        canvas.translate(0f, -verticalOffset)

        // Shrinks the knob by 2% around the point (knobDiameter/2, knobDiameter/2); the shadow
        // path was drawn at full size.
        canvas.scale(0.98f, 0.98f, knobDiameter / 2, knobDiameter / 2)

        bodyPaint.style = Paint.Style.FILL
        // The shader was cleared just above, so without shaderRound the knob is plain white.
        if (shaderRound != null) {
            bodyPaint.shader = shaderRound
        } else {
            bodyPaint.color = 0xFFFFFFFF.toInt()
        }
        canvas.drawPath(knobPath, bodyPaint)

        // This self-scheduled redraw is what drives the animation until both progresses reach
        // zero.
        if (pressProgress > 0f || toggleProgress > 0f) {
            invalidate()
        }

    }

    /**
     * Takes the spec sizes whatever their mode, so wrap_content fills the space the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Any other state type is ignored without calling the base class.
        if (state is ToggleViewSavedState == false) {
            return
        }
        val savedState = state as ToggleViewSavedState?
        super.onRestoreInstanceState(savedState?.superState)
        this.checked = savedState?.isChecked() ?: false
        // state is set directly, so with progress at zero the next draw shows the knob at rest.
        this.state = if (checked) STATE_CHECKED else STATE_UNCHECKED
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // Progress values and listeners are not saved.
        val savedState = ToggleViewSavedState(superState)
        savedState.setChecked(checked)
        return savedState
    }


    /**
     * Example for a 200 x 100 view: viewHeight 91, verticalOffset 9, trackLeft and trackTop 10.92,
     * trackRight and trackBottom 80.08, knobDiameter 69.16, shadowOffset 8.645, onLeftX 119.92,
     * onOffsetX 111.275.
     */
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        SoraLog.debug("ToggleView onSizeChanged $width , $height")
        measuredWidth = width
        measuredHeight = height
        originX = 0f
        originY = 0f
        viewWidth = width.toFloat()
        viewHeight = height.toFloat() * 0.91f // 底部空白

        contentWidth = viewWidth
        contentHeight = viewHeight

        centerX = contentWidth / 2
        centerY = contentHeight / 2

        verticalOffset = height - viewHeight

        // The knob square is inset by 12% of viewHeight on every side; trackRight uses viewHeight,
        // not width, so the square sits at the left end.
        trackTop = viewHeight * 0f + 0.12f * viewHeight
        trackLeft = trackTop
        trackBottom = viewHeight - (0f * viewHeight) - 0.12f * viewHeight
        trackRight = viewHeight - 0.12f * viewHeight

        knobDiameter = trackRight - trackLeft

        bodyRadius = contentHeight / 2 * 0.95f
        shadowOffset = 0.2f * bodyRadius // 小球阴影的偏移量

        // The checked knob keeps the same trackLeft margin on the right: its right edge ends at
        // contentWidth - trackLeft.
        onLeftX = contentWidth - knobDiameter - trackLeft
        onOffsetX = onLeftX - shadowOffset
        bOffLeftX = trackLeft
        midTranslateX = 0f


        // 轨迹
        bodyPath.reset()
        // The body is a capsule of height viewHeight: a left half circle in the square at x 0, a
        // right half circle in the square ending at viewWidth, and close() joins them with
        // straight edges.
        val rectCorner = RectF(originX, originY, viewHeight, viewHeight)
        bodyPath.arcTo(rectCorner, 90f, 180f)

        rectCorner.apply {
            left = viewWidth - viewHeight
            right = viewWidth
        }
        bodyPath.arcTo(rectCorner, 270f, 180f)
        bodyPath.close()

        trackRect.apply {
            left = trackLeft
            right = trackRight
            top = trackTop
            bottom = trackBottom
        }

        // Opaque black at the knob centre fades to transparent at the knob's radius. It is centred
        // on the knob's track position, and the canvas translation moves it along with the knob.
        shadowGradient = RadialGradient(
                trackLeft + knobDiameter / 2, trackTop + knobDiameter / 2, knobDiameter / 2, -0x1000000, 0, Shader.TileMode.CLAMP
        )

        // Shaders are rebuilt on every size change; body bitmaps take the body's size from 0,0 and
        // CLAMP repeats edge pixels beyond that.
        if (drawableOn != null) {
            drawableOn!!.apply {
                val bitmap = toBitmap(viewWidth.toInt(), viewHeight.toInt(), Bitmap.Config.ARGB_8888)
                shaderOn = BitmapShader(
                        bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                )
            }
        }
        if (drawableOff != null) {
            drawableOff!!.apply {
                val bitmap = toBitmap(viewWidth.toInt(), viewHeight.toInt(), Bitmap.Config.ARGB_8888)
                shaderOff = BitmapShader(
                        bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                )
            }
        }
        if (drawableRound != null) {
            drawableRound!!.apply {
                val bitmap =
                    toBitmap(trackRect.width().toInt(), trackRect.height().toInt(), Bitmap.Config.ARGB_8888)
                shaderRound = BitmapShader(
                    bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
                )
            }
        }
    }

    /**
     * Acts only in a settled state with at least one progress at zero, so taps during an animation
     * are passed straight to the base class. ACTION_DOWN is claimed so that the ACTION_UP arrives.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 半完成状态不处理
        if ((state == STATE_CHECKED || state == STATE_UNCHECKED) && pressProgress * toggleProgress == 0f) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // A disabled view reports the tap to onEnableListener and does not toggle.
                    if (!isEnabled) {
                        onEnableListener?.invoke(this)
                        return super.onTouchEvent(event)
                    }
                    // UNCHECKED passes through UNCHECKING to CHECKED, leaving difference 2;
                    // CHECKED passes through CHECKING to UNCHECKED, leaving -2. Both steps finish
                    // inside this call, before the next draw.
                    lastState = state
                    when (state) {
                        STATE_UNCHECKED -> {
                            setState(STATE_UNCHECKING)
                        }
                        STATE_CHECKED -> {
                            setState(STATE_CHECKING)
                        }
                    }
                    toggleProgress = 1f
                    invalidate()
                    when (state) {
                        STATE_UNCHECKING -> {
                            animateToState(STATE_CHECKED)
                        }
                        STATE_CHECKING -> {
                            animateToState(STATE_UNCHECKED)
                        }
                    }
                    // checked already holds the new value, set by setState inside animateToState.
                    checkedChangeListener?.invoke(this, checked)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * checked flips only when a final state differs from it; postInvalidate can be called from any
     * thread, which matters for the delayed call in setCheckedAnimated.
     */
    private fun setState(newState: Int) {
        if (!checked && newState == STATE_CHECKED) {
            checked = true
        } else if (checked && newState == STATE_UNCHECKED) {
            checked = false
        }
        lastState = state
        state = newState
        postInvalidate()
    }

    /**
     * Intermediate targets are ignored. pressProgress restarts only when coming from the opposite
     * side, while toggleProgress always restarts at 1, so the motion begins from fraction 1.
     */
    @Synchronized
    private fun animateToState(targetState: Int) {
        if (targetState == STATE_UNCHECKED || targetState == STATE_CHECKED) {
            if (targetState == STATE_CHECKED) {
                if (lastState == STATE_UNCHECKED || lastState == STATE_UNCHECKING) {
                    pressProgress = 1f
                }
            } else if (targetState == STATE_UNCHECKED) {
                if (lastState == STATE_CHECKED || lastState == STATE_CHECKING) {
                    pressProgress = 1f
                }
            }
            toggleProgress = 1f
            setState(targetState)
        }

    }

    /**
     * isChecked reports the new value at once, but the knob starts moving 300 ms later; since
     * checked already matches, setState leaves it as is.
     */
    fun setCheckedAnimated(toCheck: Boolean) {
        checked = toCheck
        postDelayed({
            animateToState(if (toCheck) STATE_CHECKED else STATE_UNCHECKED)
        }, 300)
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Does not restart the progress, so with progress at zero the knob jumps to the new rest
     * position; no listener is called.
     */
    fun setChecked(flag: Boolean) {
        setState(if (flag) STATE_CHECKED else STATE_UNCHECKED)
    }

    fun setOnCheckedChangeListener(listener: ((ToggleView, Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

    /**
     * Carries the checked flag through a Parcel after the base class state.
     */
    class ToggleViewSavedState : View.BaseSavedState {

        private var checked = false

        constructor(superState: Parcelable?) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            // Reads the Boolean written by writeValue; a missing or non-Boolean value becomes
            // false.
            checked = (parcel.readValue(null) as? Boolean) ?: false
        }

        fun isChecked(): Boolean {
            return checked
        }

        fun setChecked(value: Boolean) {
            checked = value
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Base class data goes first so the Parcel constructor reads it back in the same
            // order.
            super.writeToParcel(parcel, flags)
            parcel.writeValue(checked)
        }

        override fun toString(): String {
            return "MiHoYo.ToggleView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked=" + checked + "}"
        }

        companion object {

            @JvmField
            val CREATOR = object : Parcelable.Creator<ToggleViewSavedState> {
                override fun createFromParcel(parcel: Parcel): ToggleViewSavedState? {
                    return ToggleViewSavedState(parcel)
                }

                override fun newArray(size: Int): Array<ToggleViewSavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * The values are ordered so that state - lastState identifies each transition in
         * calcKnobTranslate.
         */
        const val STATE_UNCHECKED = 1
        const val STATE_UNCHECKING = 2
        const val STATE_CHECKING = 3
        const val STATE_CHECKED = 4

        const val DEFAULT_COLOR_ON = 0xffffff00.toInt()
        const val DEFAULT_COLOR_OFF = 0xffffffff.toInt()
    }

    /**
     * 前置校验，返回checked状态和新的状态newChecked,手动处理checked
     */
    fun setPreCheckChangeListener(listener: (((ToggleView, Boolean, Boolean) -> Unit))) {
        // Disabling routes every tap to onEnableListener, and clearing colorAlphaEnable keeps the
        // switch from looking dimmed; checked stays unchanged until the caller calls setChecked or
        // setCheckedAnimated.
        isEnabled = false
        colorAlphaEnable = false
        onEnableListener = {
            val currentCheck = checked
            val newChecked = !checked
            listener.invoke(this, currentCheck, newChecked)
        }
    }

}
