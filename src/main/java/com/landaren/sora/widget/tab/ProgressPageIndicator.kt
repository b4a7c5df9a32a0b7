/*
 * Draws a row of page dots in which the selected page shows as a wider rounded bar that can fill
 * with a progress color and slide toward the next dot while a pager scrolls. The view is an image
 * view whose only drawable is the nested PointDrawable, and every public property of the view just
 * reads or writes that drawable's fields. Setters alone therefore do not redraw: callers follow
 * them with updatePositions when the bar moves, or refreshLayout when size or count changes. The
 * two listener classes turn ViewPager or ViewPager2 callbacks into those same calls through
 * lambdas. The drawable recomputes scaled sizes, origin and clip paths in updateGeometry, and draw
 * relies on those results.
 */
package com.landaren.sora.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.landaren.sora.R
import java.lang.ref.WeakReference

class ProgressPageIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Horizontal placement of the dot row inside the drawable bounds when the row is narrower than
     * the bounds.
     */
    enum class Gravity {
        LEFT, RIGHT, CENTER
    }

    /**
     * Declared before the init block because init and every property accessor below reach it;
     * declared after init, it would still be null when the attributes are applied.
     */
    private val indicatorDrawable = PointDrawable()
    /**
     * Both listeners are built once and reused, so detachPageListener can remove the exact
     * instance that an earlier attach call registered.
     */
    private val viewPagerListener = ViewPagerListener(::pageCount,
        { index, positionOffset -> setSelectionWithOffset(index, positionOffset) },
        { count -> setPointCountAndRefresh(count) })
    private val viewPager2Listener = ViewPager2Listener(::pageCount,
        { index, positionOffset -> setSelectionWithOffset(index, positionOffset) },
        { count -> setPointCountAndRefresh(count) })
    /**
     * Held weakly as Any so the view does not keep a pager alive; detachPageListener tells the two
     * pager types apart by their runtime type.
     */
    private var viewPagerRef: WeakReference<Any>? = null


    /**
     * Passed as a function reference so a listener reads the live dot count each time it compares
     * it with its adapter size.
     */
    private val pageCount: Int
        get() = pointCount

    /**
     * Setting the drawable first attaches it to the image view; the attribute values are then
     * written into it, and updateGeometry runs last so they take effect.
     */
    init {
        setImageDrawable(indicatorDrawable)
        // Without attributes, the drawable keeps its own field defaults, such as a radius of 5 and
        // a gap of 10, and a count of 0.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ProgressPageIndicator, defStyleAttr, 0
            )
            with(typedArray) {
                defaultPointColor = getColor(
                    R.styleable.ProgressPageIndicator_indicator_defaultPointColor,
                    Color.BLACK
                )
                selectedPointColor = getColor(
                    R.styleable.ProgressPageIndicator_indicator_selectedPointColor,
                    Color.BLACK
                )
                progressBarColor = getColor(
                    R.styleable.ProgressPageIndicator_indicator_progressBarColor,
                    Color.BLACK
                )
                defaultStrokeColor = getColor(
                    R.styleable.ProgressPageIndicator_indicator_defaultStrokeColor,
                    Color.BLACK
                )
                selectedStrokeColor = getColor(
                    R.styleable.ProgressPageIndicator_indicator_selectedStrokeColor,
                    Color.BLACK
                )
                strokeWith = getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_strokeWith, 0
                ).toFloat()
                pointRadius = getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_pointRadius, 0
                )
                selectedPointWeight = getFloat(
                    R.styleable.ProgressPageIndicator_indicator_selectedPointWeight,
                    5.0f
                )
                spaceWidth = getDimensionPixelSize(
                    R.styleable.ProgressPageIndicator_indicator_spaceWidth, 0
                )
                pointCount = getInteger(
                    R.styleable.ProgressPageIndicator_indicator_pointCount, 5
                )
                progress = getFloat(R.styleable.ProgressPageIndicator_indicator_progress, 0f)
                selectedIndex = getInteger(
                    R.styleable.ProgressPageIndicator_indicator_selectedIndex, 0
                )
                offsetProgress = getFloat(
                    R.styleable.ProgressPageIndicator_indicator_offsetProgress, 0f
                )
                isAutoZoom = getBoolean(
                    R.styleable.ProgressPageIndicator_indicator_isAutoZoom, true
                )
                // The attribute integer is used directly as an index into LEFT, RIGHT, CENTER, so
                // 0, 1 and 2 map in that order, and CENTER is the default.
                gravity = Gravity.values()[getInt(
                    R.styleable.ProgressPageIndicator_indicator_gravity, Gravity.CENTER.ordinal
                )]
            }
            typedArray.recycle()
        }
        indicatorDrawable.updateGeometry()
    }

    /**
     * Any previously attached pager loses its listener first, so only one pager drives this
     * indicator at a time.
     */
    fun attachViewPager(viewPager: ViewPager) {
        detachPageListener()

        // Only the weak reference is replaced here; the listener's own viewPager field is what it
        // reads the adapter count from.
        viewPagerRef = WeakReference(viewPager)
        viewPagerListener.viewPager = viewPager
        viewPager.addOnPageChangeListener(viewPagerListener)
    }

    /**
     * Works like attachViewPager but registers the ViewPager2 callback, which reads itemCount
     * rather than count.
     */
    fun attachViewPager2(viewPager2: ViewPager2) {
        detachPageListener()

        viewPagerRef = WeakReference(viewPager2)
        viewPager2Listener.viewPager2 = viewPager2
        viewPager2.registerOnPageChangeCallback(viewPager2Listener)
    }


    /**
     * Cheap update for a moved bar: it only repositions the bar and its clip paths, leaving sizes
     * and the view's measured size unchanged.
     */
    fun updatePositions() {
        indicatorDrawable.updatePath()

        invalidate()
    }

    /**
     * Needed after a count, radius, gap, weight, stroke or autoZoom change, because these alter
     * the scaled config and the intrinsic size used for measuring.
     */
    fun refreshLayout() {
        indicatorDrawable.updateGeometry()

        // invalidateSelf lets the ImageView read the drawable's new intrinsic size and redraw;
        // requestLayout measures the view at that size.
        indicatorDrawable.invalidateSelf()
        requestLayout()
    }

    /**
     * Called by both listeners when the adapter size differs from the current dot count.
     */
    fun setPointCountAndRefresh(count: Int) {
        pointCount = count

        refreshLayout()
    }

    /**
     * Called from the scroll callbacks; offset is the fraction of the way toward the next page and
     * is clamped to 0..1 when the bar is positioned.
     */
    fun setSelectionWithOffset(index: Int, offset: Float) {
        selectedIndex = index
        offsetProgress = offset

        updatePositions()
    }

    /**
     * If the weak reference is empty or the pager has been collected, nothing is removed.
     */
    fun detachPageListener() {
        when (val viewPager = viewPagerRef?.get()) {
            is ViewPager -> viewPager.removeOnPageChangeListener(viewPagerListener)
            is ViewPager2 -> viewPager.unregisterOnPageChangeCallback(viewPager2Listener)
        }
    }

    /**
     * An color of point default.
     */
    var defaultPointColor
        get() = indicatorDrawable.getDefaultPointColor()
        set(value) {
            indicatorDrawable.setDefaultPointColor(value)
        }

    /**
     * An color of selected point.
     */
    var selectedPointColor
        get() = indicatorDrawable.getSelectedPointColor()
        set(value) {
            indicatorDrawable.setSelectedPointColor(value)
        }

    /**
     * An color of progress bar.
     */
    var progressBarColor
        get() = indicatorDrawable.getProgressBarColor()
        set(value) {
            indicatorDrawable.setProgressBarColor(value)
        }

    /**
     * An color of stroke of point default.
     */
    var defaultStrokeColor
        get() = indicatorDrawable.getDefaultStrokeColor()
        set(value) {
            indicatorDrawable.setDefaultStrokeColor(value)
        }

    /**
     * An color of stroke of selected point.
     */
    var selectedStrokeColor
        get() = indicatorDrawable.getSelectedStrokeColor()
        set(value) {
            indicatorDrawable.setSelectedStrokeColor(value)
        }

    /**
     * Stroke width in pixels, written into the unscaled config; it takes effect after
     * refreshLayout.
     */
    var strokeWith
        get() = indicatorDrawable.getPointConfig().getStrokeWidth()
        set(value) {
            indicatorDrawable.getPointConfig().setStrokeWidth(value)
        }

    /**
     * Dot radius in pixels in the unscaled config; autoZoom may shrink the drawn value.
     */
    var pointRadius
        get() = indicatorDrawable.getPointConfig().getRadius()
        set(value) {
            indicatorDrawable.getPointConfig().setRadius(value)
        }

    /**
     * How many dot diameters long the selected bar is: a weight of 5 with radius 5 gives a bar 50
     * pixels wide, plus the stroke on both ends.
     */
    var selectedPointWeight
        get() = indicatorDrawable.getPointConfig().getWeight()
        set(value) {
            indicatorDrawable.getPointConfig().setWeight(value)
        }

    /**
     * Gap in pixels between the outer edges of neighbouring dots.
     */
    var spaceWidth
        get() = indicatorDrawable.getPointConfig().getGap()
        set(value) {
            indicatorDrawable.getPointConfig().setGap(value)
        }

    /**
     * An count of point.
     */
    var pointCount
        get() = indicatorDrawable.getPointCount()
        set(value) {
            indicatorDrawable.setPointCount(value)
        }

    /**
     * An current progress of selected point.
     */
    var progress
        get() = indicatorDrawable.getProgress()
        set(value) {
            indicatorDrawable.setProgress(value)
        }

    /**
     * Index of the page drawn as the bar; when it lies outside 0 until pointCount, no bar is
     * drawn.
     */
    var selectedIndex
        get() = indicatorDrawable.getSelectedIndex()
        set(value) {
            indicatorDrawable.setSelectedIndex(value)
        }

    /**
     * Fraction of one step that the bar is shifted toward the next dot.
     */
    var offsetProgress
        get() = indicatorDrawable.getOffsetProgress()
        set(value) {
            indicatorDrawable.setOffsetProgress(value)
        }


    /**
     * When true, measureBounds shrinks the drawn sizes to fit the bounds; when false, the row may
     * overflow them.
     */
    var isAutoZoom
        get() = indicatorDrawable.isAutoZoom()
        set(value) {
            indicatorDrawable.setAutoZoom(value)
        }


    /**
     * Changing it moves the row only after refreshLayout recomputes the origin.
     */
    var gravity
        get() = indicatorDrawable.getGravity()
        set(value) {
            indicatorDrawable.setGravity(value)
        }

    /**
     * Holds two configs: pointConfig keeps the sizes the view was given, and selectedConfig is a
     * copy, rescaled to fit the bounds, that drawing and placement use.
     */
    class PointDrawable : Drawable() {
        /**
         * Size rules for one dot and the bar; stroke, radius and gap are in pixels, while weight
         * is a length factor for the bar.
         */
        class PointConfig(
            private var strokeWidth: Float = 0f,
            private var radius: Int = 5,
            private var weight: Float = 5f,
            private var gap: Int = 10
        ) {
            /**
             * Divides stroke, radius and gap by scale and truncates the integers; with scale 2,
             * radius 5 becomes 2, gap 10 becomes 5 and stroke 1 becomes 0.5, while weight stays.
             */
            fun scale(scale: Float) {
                this.strokeWidth /= scale
                this.radius = (radius / scale).toInt()
                this.gap = (gap / scale).toInt()
            }

            fun copyFrom(option: PointConfig) {
                strokeWidth = option.strokeWidth
                radius = option.radius
                weight = option.weight
                gap = option.gap
            }

            /**
             * Diameter including the stroke on both sides: radius 5 and stroke 1 give 12.
             */
            fun getOuterSize(): Int {
                return ((radius.toFloat() + strokeWidth) * 2).toInt()
            }

            /**
             * Distance from one dot's left edge to the next: 12 plus a gap of 10 gives 22.
             */
            fun getStep(): Int {
                return getOuterSize() + gap
            }

            /**
             * Outer width of the bar: with radius 5, weight 5 and stroke 1, it is 50 + 2 = 52.
             */
            fun getTotalLength(): Float {
                return (radius.toFloat() * weight * 2) + (2 * strokeWidth)
            }

            fun getStrokeWidth(): Float {
                return strokeWidth
            }

            fun setStrokeWidth(strokeWidth: Float) {
                this.strokeWidth = strokeWidth
            }

            fun getRadius(): Int {
                return radius
            }

            fun setRadius(radius: Int) {
                this.radius = radius
            }

            fun getWeight(): Float {
                return weight
            }

            fun setWeight(weight: Float) {
                this.weight = weight
            }

            fun getGap(): Int {
                return gap
            }

            fun setGap(gap: Int) {
                this.gap = gap
            }
        }

        private var pointCount: Int = 0
        private var progress = 0f
        private var selectedIndex: Int = 0
        private var offsetProgress: Float = 0f
        /**
         * Top-left corner of the first dot, set by measureBounds and used by draw and updatePath.
         */
        private var originX = 0
        private var originY = 0
        private val paint: Paint = Paint()
        private var defaultPointColor = Color.BLACK
        private var selectedPointColor = Color.BLACK
        private var progressBarColor = Color.BLACK
        private var defaultStrokeColor = Color.BLACK
        private var selectedStrokeColor = Color.BLACK
        /**
         * The sizes callers set, and the source for the intrinsic size.
         */
        private val pointConfig = PointConfig()
        /**
         * Rebuilt from pointConfig on each measureBounds call, so scaling never compounds.
         */
        private val selectedConfig = PointConfig()
        private var autoZoom = true
        private var gravity = Gravity.CENTER
        /**
         * Inner rectangle of the bar; measureBounds sets its size and updatePath moves it into
         * place.
         */
        private val progressRect = RectF()
        /**
         * Rounded shape of the bar, used to keep the progress fill inside it.
         */
        private val clipPath = Path()
        /**
         * The bar shape widened by half a stroke on every side; draw cuts it out so dots under the
         * bar are hidden.
         */
        private val outlinePath = Path()

        init {
            with(paint) {
                isAntiAlias = true
                isDither = true
            }
        }

        /**
         * Returns the row's width and height for a config; the selected page takes a bar's length
         * in place of one dot.
         */
        private fun measurePoint(config: PointConfig): Point {
            val outSize = config.getOuterSize()
            val step = config.getStep()
            // With count 5, step 22 and bar length 52, the row is 4 * 22 + 52 = 140 pixels wide; a
            // count of 0 yields a negative width.
            val maxWidth = (pointCount - 1) * step + config.getTotalLength().toInt()
            return Point(maxWidth, outSize)
        }

        /**
         * Must run again whenever bounds, count, sizes, gravity or autoZoom change, since it sets
         * selectedConfig, the origin and the bar size.
         */
        private fun measureBounds() {
            selectedConfig.copyFrom(pointConfig)
            var size = measurePoint(selectedConfig)

            // Shrink the points so that they fit into the drawable bounds.
            if (autoZoom) {
                // Width is fitted first: a 140-wide row in 70-pixel bounds gives scale 2, and the
                // row is then measured again at the new sizes.
                if (size.x > bounds.width()) {
                    val scale = size.x * 1.0f / bounds.width()
                    selectedConfig.scale(scale)

                    size = measurePoint(selectedConfig)
                }
                // The height is checked against the already narrowed sizes, so a second scale can
                // stack on the first.
                if (size.y > bounds.height()) {
                    val scale = size.y * 1.0f / bounds.height()
                    selectedConfig.scale(scale)

                    size = measurePoint(selectedConfig)
                }
            }

            val strokeWidth = selectedConfig.getStrokeWidth()
            val halfWidth = (strokeWidth * 0.5f).toInt()
            // The half stroke is added so the dot's outline, drawn centered on its edge, starts at
            // the chosen edge rather than outside it.
            originX = when (gravity) {
                Gravity.LEFT -> bounds.left
                Gravity.RIGHT -> bounds.right - size.x
                Gravity.CENTER -> (bounds.width() - size.x) / 2 + bounds.left
            } + halfWidth

            // The integer centering of the row height is computed first, then the full stroke
            // width is added before truncating to an int.
            originY = ((bounds.height() - size.y) / 2 + bounds.top + strokeWidth).toInt()

            // Placed at 0,0 here; updatePath, which updateGeometry always calls right after, moves
            // it to the selected position.
            progressRect.set(
                0f,
                0f,
                selectedConfig.getTotalLength() - (2 * strokeWidth),
                selectedConfig.getRadius() * 2f
            )
        }

        /**
         * Draws one dot whose top-left corner is at x,y: a filled circle, then a stroke ring of
         * the same radius in the stroke color.
         */
        private fun drawPoint(canvas: Canvas, x: Int, y: Int) {
            val center = (selectedConfig.getRadius()).toFloat()

            with(paint) {
                strokeWidth = 0f
                style = Paint.Style.FILL
                color = defaultPointColor
            }
            val cx = x + center
            val cy = y + center
            canvas.drawCircle(cx, cy, center, paint)

            with(paint) {
                strokeWidth = selectedConfig.getStrokeWidth()
                style = Paint.Style.STROKE
                color = defaultStrokeColor
            }
            canvas.drawCircle(cx, cy, center, paint)
        }

        /**
         * Three layers: the full bar in the selected color, the progress fill clipped to the bar
         * shape, and the stroke outline on top.
         */
        private fun drawProgressBar(canvas: Canvas) {
            val center = (selectedConfig.getRadius()).toFloat()

            with(paint) {
                strokeWidth = 0f
                style = Paint.Style.FILL
                color = selectedPointColor
            }
            canvas.drawRoundRect(progressRect, center, center, paint)

            // The clip keeps the fill inside the rounded bar, so a progress above 1 shows as a
            // full bar instead of spilling past it.
            val saveCount = canvas.save()
            canvas.clipPath(clipPath)
            with(paint) {
                color = progressBarColor
            }
            // With a bar 50 pixels wide and progress 0.4, the fill covers the left 20 pixels.
            val progressBarWidth = progressRect.width() * progress
            canvas.drawRoundRect(
                progressRect.left,
                progressRect.top,
                progressRect.left + progressBarWidth,
                progressRect.bottom,
                center,
                center,
                paint
            )
            // The clip is dropped before the outline, because the stroke extends half its width
            // outside clipPath.
            canvas.restoreToCount(saveCount)

            with(paint) {
                strokeWidth = selectedConfig.getStrokeWidth()
                style = Paint.Style.STROKE
                color = selectedStrokeColor
            }
            canvas.drawRoundRect(progressRect, center, center, paint)
        }

        /**
         * Dots are drawn first with the bar area cut out, and then the bar is drawn on top without
         * that cut.
         */
        override fun draw(canvas: Canvas) {
            var offsetX = originX
            val offsetY = originY
            val saveCount = canvas.save()

            // clipOutPath is used from Android O; older versions use the DIFFERENCE region op for
            // the same cut.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(outlinePath)
            } else {
                canvas.clipPath(outlinePath, Region.Op.DIFFERENCE)
            }

            for (index in 0 until pointCount) {
                drawPoint(canvas, offsetX, offsetY)
                offsetX += selectedConfig.getStep()
                // Dots after the selected one move right to make room for the bar: with bar length
                // 52 and outer size 12, they move 40 pixels further.
                if (index == selectedIndex) {
                    offsetX += selectedConfig.getTotalLength().toInt() - selectedConfig.getOuterSize()
                }
            }

            canvas.restoreToCount(saveCount)

            // The row of dots is drawn for any index, but the bar is drawn only for an index that
            // names an existing dot.
            val count = pointCount
            if (selectedIndex in 0 until count) {
                drawProgressBar(canvas)
            }
        }

        /**
         * ImageView set self layout by intrinsic size.
         * @see ImageView.measure
         */
        override fun getIntrinsicWidth(): Int {
            // Measured from the unscaled pointConfig, so the view asks for the full configured
            // size, and autoZoom shrinks the drawing only if the bounds it gets are smaller.
            return measurePoint(pointConfig).x
        }

        /**
         * ImageView set self layout by intrinsic size.
         * @see ImageView.measure
         */
        override fun getIntrinsicHeight(): Int {
            return measurePoint(pointConfig).y
        }

        /**
         * The image view sets the bounds during layout, and the scaled sizes and origin are
         * recomputed here each time.
         */
        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)

            updateGeometry()
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Reports transparent because the drawable leaves the space around the dots unpainted.
         */
        override fun getOpacity(): Int = PixelFormat.TRANSPARENT

        /**
         * Derives the bar's position from originX, selectedIndex and the clamped offset. With step
         * 22, index 2 and offset 0.5, the bar starts 44 + 11 pixels right of originX.
         */
        fun updatePath() {
            val step = selectedConfig.getStep()
            val offsetProgress = clamp(offsetProgress, 0f, 1f)
            val space = step * offsetProgress
            val currentX = originX + selectedIndex * step + space.toInt()

            progressRect.offsetTo(currentX.toFloat(), originY.toFloat())

            val radius = selectedConfig.getRadius().toFloat()

            clipPath.reset()
            clipPath.addRoundRect(
                progressRect.left,
                progressRect.top,
                progressRect.right,
                progressRect.bottom,
                radius,
                radius,
                Path.Direction.CW
            )

            // Half the stroke width, which is how far a centered stroke reaches beyond the bar
            // rectangle.
            val padding = selectedConfig.getStrokeWidth() / 2
            outlinePath.reset()
            outlinePath.addRoundRect(
                progressRect.left - padding,
                progressRect.top - padding,
                progressRect.right + padding,
                progressRect.bottom + padding,
                radius,
                radius,
                Path.Direction.CW
            )
        }

        /**
         * Order matters: updatePath reads the step, origin and bar size that measureBounds has
         * just produced.
         */
        fun updateGeometry() {
            measureBounds()
            updatePath()
        }

        private fun clamp(value: Float, min: Float, max: Float): Float {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        fun getDefaultPointColor(): Int {
            return defaultPointColor
        }

        fun setDefaultPointColor(color: Int) {
            this.defaultPointColor = color
        }

        fun getSelectedPointColor(): Int {
            return selectedPointColor
        }

        fun setSelectedPointColor(color: Int) {
            this.selectedPointColor = color
        }

        fun getProgressBarColor(): Int {
            return progressBarColor
        }

        fun setProgressBarColor(color: Int) {
            this.progressBarColor = color
        }

        fun getDefaultStrokeColor(): Int {
            return defaultStrokeColor
        }

        fun setDefaultStrokeColor(color: Int) {
            this.defaultStrokeColor = color
        }

        fun getSelectedStrokeColor(): Int {
            return selectedStrokeColor
        }

        fun setSelectedStrokeColor(color: Int) {
            this.selectedStrokeColor = color
        }

        fun getPointConfig(): PointConfig {
            return pointConfig
        }

        fun getPointCount(): Int {
            return pointCount
        }

        fun setPointCount(count: Int) {
            this.pointCount = count
        }

        fun getProgress(): Float {
            return progress
        }

        fun setProgress(progress: Float) {
            this.progress = progress
        }

        fun getSelectedIndex(): Int {
            return selectedIndex
        }

        fun setSelectedIndex(index: Int) {
            this.selectedIndex = index
        }

        fun getOffsetProgress(): Float {
            return offsetProgress
        }

        fun setOffsetProgress(offset: Float) {
            this.offsetProgress = offset
        }

        fun isAutoZoom(): Boolean {
            return autoZoom
        }

        fun setAutoZoom(autoZoom: Boolean) {
            this.autoZoom = autoZoom
        }

        fun getGravity(): Gravity {
            return gravity
        }

        fun setGravity(gravity: Gravity) {
            this.gravity = gravity
        }
    }

    /**
     * Adapts ViewPager callbacks into the indicator's selection and count updates through the
     * lambdas it is given.
     */
    class ViewPagerListener(
        private val pageCountProvider: () -> Int,
        private val onPageChanged: (index: Int, positionOffset: Float) -> Unit,
        private val onPageCountChanged: (count: Int) -> Unit
    ) : ViewPager.OnPageChangeListener {
        /**
         * Set by attachViewPager; the listener reads the adapter count from it when a page is
         * selected.
         */
        var viewPager: ViewPager? = null

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Resets the offset to 0 at the chosen page, then checks whether the adapter size has
         * changed.
         */
        override fun onPageSelected(position: Int) {
            onPageChanged(position, 0f)

            val vp = viewPager

            val adapter = vp?.adapter
            // A missing pager or adapter counts as zero pages, which also sets the dot count to 0.
            val count = if (vp != null && adapter != null) {
                adapter.count
            } else {
                0
            }
            // The count is refreshed only when it differs, because a refresh re-measures and
            // requests a new layout.
            if (pageCountProvider() != count) {
                onPageCountChanged(count)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * Same as ViewPagerListener for ViewPager2, reading the adapter's itemCount.
     */
    class ViewPager2Listener(
        private val pageCountProvider: () -> Int,
        private val onPageChanged: (index: Int, positionOffset: Float) -> Unit,
        private val onPageCountChanged: (count: Int) -> Unit
    ) : ViewPager2.OnPageChangeCallback() {

        var viewPager2: ViewPager2? = null

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            onPageChanged(position, positionOffset)
        }

        /**
         * Here a selected page only checks the adapter size; the position and offset come from
         * onPageScrolled alone.
         */
        override fun onPageSelected(i: Int) {
            val vp = viewPager2

            val adapter = vp?.adapter
            val count = if (vp != null && adapter != null) {
                adapter.itemCount
            } else {
                0
            }
            if (pageCountProvider() != count) {
                onPageCountChanged(count)
            }
        }
    }
}
