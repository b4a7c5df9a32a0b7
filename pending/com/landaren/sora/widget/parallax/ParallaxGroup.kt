/*
 * Lays out each child larger than the container and shifts it by a tilt value, so that children
 * appear to move at different depths. Tilt comes from a lazily created GravitySensorHelper into
 * onGravityChanged, which stores it in a shared two-float array and lays the children out again.
 * onMeasure sizes each child as the container size times its scaleWeight. layoutChildren, which
 * onLayout also calls, places each child from its frameType and the stored deflections. Callers
 * must call startSensor to receive tilt, and stopSensor or a detach from the window stops it.
 */
package com.landaren.sora.widget.parallax

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.ViewGroup
import sensor.GravitySensorHelper
import widget.R

class ParallaxGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * FIXED keeps the child centred, SAME_DIRECTION offsets it by the stored deflection, and
     * REVERSE offsets it by the negated deflection.
     */
    enum class FrameType {
        FIXED,
        SAME_DIRECTION,
        REVERSE
    }

    /**
     * Each entry carries the SensorManager rate constant that startSensor passes to the helper.
     */
    enum class SensorDelay(val flag: Int) {
        FASTEST(SensorManager.SENSOR_DELAY_FASTEST),
        GAME(SensorManager.SENSOR_DELAY_GAME),
        UI(SensorManager.SENSOR_DELAY_UI),
        NORMAL(SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * The base width and height of 0 are never read, because onMeasure and layoutChildren size
     * children from the container and scaleWeight.
     */
    class FrameLayoutParams : LayoutParams(0, 0) {

        var frameType = FrameType.FIXED

        var scaleWeight = 1f
            set(value) {
                // Values below 1 become 1, so a child is never smaller than the container and the
                // gap in layoutChildren is never negative.
                field = if (value < 1) 1f else value
            }

        companion object {
            /**
             * Only FrameLayoutParams pass on their values; any other params yield the defaults
             * FIXED and weight 1.
             */
            fun from(layoutParams: LayoutParams): FrameLayoutParams {
                return if (layoutParams is FrameLayoutParams) {
                    FrameLayoutParams().apply {
                        frameType = layoutParams.frameType
                        scaleWeight = layoutParams.scaleWeight
                    }
                } else {
                    FrameLayoutParams()
                }
            }
        }
    }

    /**
     * Index 0 holds X and index 1 holds Y, and only onGravityChanged and resetDeflection write
     * them.
     */
    private val deflections = FloatArray(2)
    var deflectionX: Float
        get() = deflections[0]
        private set(value) {
            deflections[0] = value
        }
    var deflectionY: Float
        get() = deflections[1]
        private set(value) {
            deflections[1] = value
        }

    var sensorDelay = SensorDelay.UI

    /**
     * The helper is created on first use, so the stopSensor call in onDetachedFromWindow creates
     * it even if startSensor never ran; its listener is added once, at creation.
     */
    private val gravitySensorHelper by lazy {
        GravitySensorHelper().apply {
            addListener(GravitySensorHelper.GravityListenerWrapper(this@ParallaxGroup::onGravityChanged))
        }
    }

    private fun clamp(value: Float, min: Float, max: Float): Float {
        return when {
            value < min -> min
            value > max -> max
            else -> value
        }
    }

    private fun layoutChildren() {
        val containerWidth = width
        val containerHeight = height
        val count = childCount

        for (i in 0 until count) {
            val child = getChildAt(i)
            val layoutParams = child.layoutParams as FrameLayoutParams
            // For example, a container 1000 px wide with weight 1.2 gives a child 1200 px wide and
            // a gapHalfWidth of 100, so the default left of -100 centres the child.
            val childWidth = (containerWidth * layoutParams.scaleWeight).toInt()
            val childHeight = (containerHeight * layoutParams.scaleWeight).toInt()

            val gapHalfWidth = ((childWidth - containerWidth) * 0.5f).toInt()
            val gapHalfHeight = ((childHeight - containerHeight) * 0.5f).toInt()

            var left = -1 * gapHalfWidth
            var top = -1 * gapHalfHeight
            when (layoutParams.frameType) {
                FrameType.SAME_DIRECTION -> {
                    // The clamped deflection minus 1 lies in -2..0, so in the example above left
                    // is -200 at deflection -1, -100 at 0 and 0 at 1.
                    val deflectionX = clamp(deflectionX, -1f, 1f) - 1f
                    val deflectionY = clamp(deflectionY, -1f, 1f) - 1f
                    top = (gapHalfHeight * deflectionY).toInt()
                    left = (gapHalfWidth * deflectionX).toInt()
                }
                FrameType.REVERSE -> {
                    // Negating first mirrors SAME_DIRECTION, so a deflection of 1 gives -2 and a
                    // left of -200.
                    val deflectionX = clamp(deflectionX, -1f, 1f) * -1 - 1f
                    val deflectionY = clamp(deflectionY, -1f, 1f) * -1 - 1f
                    top = (gapHalfHeight * deflectionY).toInt()
                    left = (gapHalfWidth * deflectionX).toInt()
                }
                else -> {}
            }
            // Holding left within -2*gapHalfWidth..0 keeps the child's edges outside the
            // container's edges, so no strip is left uncovered.
            if (left > 0) {
                left = 0
            }
            if (left < -2 * gapHalfWidth) {
                left = -2 * gapHalfWidth
            }
            if (top > 0) {
                top = 0
            }
            if (top < -2 * gapHalfHeight) {
                top = -2 * gapHalfHeight
            }
            child.layout(left, top, left + childWidth, top + childHeight)
        }
    }

    private fun onGravityChanged(deflectionX: Float, deflectionY: Float) {
        // X is negated before it is stored and Y is kept as is; every sensor callback triggers a
        // relayout.
        this.deflectionX = deflectionX * -1
        this.deflectionY = deflectionY
        layoutChildren()
    }

    /**
     * This zeroes both deflections but does not lay the children out again, so they move only on
     * the next layoutChildren call.
     */
    fun resetDeflection() {
        gravitySensorHelper.reset()

        deflections.forEachIndexed { index, _ ->
            deflections[index] = 0f
        }
    }

    fun startSensor() {
        // sensorDelay reaches the helper only here, before start.
        gravitySensorHelper.setDelay(sensorDelay.flag)
        gravitySensorHelper.start(context)
    }

    fun stopSensor() {
        gravitySensorHelper.stop(context)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren()
    }

    /**
     * Returning false for other params makes ViewGroup convert them through
     * generateLayoutParams(p) when a child is added, and the casts in onMeasure and layoutChildren
     * depend on that.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is FrameLayoutParams
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return FrameLayoutParams()
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        // The converted params are discarded; a default instance is returned.
        p?.let { FrameLayoutParams.from(it) }
        return FrameLayoutParams()
    }

    @SuppressLint("CustomViewStyleable")
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        val layoutParams = FrameLayoutParams()
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ParallaxGroup_Layout).apply {
                // A missing attribute gives SAME_DIRECTION and weight 1.2; the int serves as an
                // index into values(), so it must be 0, 1 or 2.
                layoutParams.frameType = FrameType.values()[getInt(
                    R.styleable.ParallaxGroup_Layout_layout_frameType,
                    FrameType.SAME_DIRECTION.ordinal
                )]
                layoutParams.scaleWeight =
                    getFloat(R.styleable.ParallaxGroup_Layout_layout_scaleWeight, 1.2f)

                // The TypedArray is recycled only after both reads, since it must not be used once
                // recycled.
                recycle()
            }
        }

        return layoutParams
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // An unspecified dimension leaves no size to scale from, so the group measures 0x0 and its
        // children stay unmeasured.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(0, 0)
            return
        }

        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val childLayoutParams = child.layoutParams as FrameLayoutParams
            // Children get exact sizes scaled from the spec, which match the width times
            // scaleWeight that layoutChildren uses.
            val childWidth = specWidth * childLayoutParams.scaleWeight
            val childHeight = specHeight * childLayoutParams.scaleWeight

            child.measure(
                MeasureSpec.makeMeasureSpec(childWidth.toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight.toInt(), MeasureSpec.EXACTLY)
            )
        }

        // The spec size is taken in both EXACTLY and AT_MOST modes, whatever the children need.
        setMeasuredDimension(specWidth, specHeight)
    }

    override fun onDetachedFromWindow() {
        // Any failure in stopSensor is printed and swallowed, so super.onDetachedFromWindow always
        // runs.
        try {
            stopSensor()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        super.onDetachedFromWindow()
    }
}
