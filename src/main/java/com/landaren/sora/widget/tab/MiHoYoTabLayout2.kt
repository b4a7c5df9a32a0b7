/*
 * Shows a horizontally scrolling row of tab views that follows a paging source, enlarges the
 * selected tab and paints a sliding indicator under or over the tabs. A TabSource supplies the
 * count and titles and reports page movement to an internal listener, which calls updatePosition
 * to store the position and fraction, start a smooth scroll toward the new tab, lay the children
 * out again with their scales and redraw the indicator. Scrolling never uses the View's own scroll
 * position: every path ends in onScrollChanged, which clamps scrollOffset and shifts each child by
 * the applied delta, while an OverScroller drives smooth scrolls, flings and spring-backs through
 * computeScroll. onMeasure fills the per-child width table that layout, hit testing and the scroll
 * bounds all read. Set the view provider before the source, because the first provider set alone
 * builds no tabs.
 */
package com.landaren.sora.widget.tab

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView

import androidx.annotation.FloatRange
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.landaren.zennorio.commonlib.utils.dpToPx

import res.R

import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class MiHoYoTabLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    ) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Sentinel values for indicatorOffsetY and indicatorCorner, plus colour helpers.
     */
    companion object {
        /**
         * OFFSET_CENTER, OFFSET_TOP and OFFSET_DEFAULT are read by drawIndicator; any other
         * indicatorOffsetY value is taken as a pixel distance from the top of the view.
         */
        const val OFFSET_CENTER = -2
        const val OFFSET_TOP = -1
        const val OFFSET_DEFAULT = -3
        /**
         * Makes the indicator radius half of the indicator height, giving round ends.
         */
        const val CORNER_FULL = -1
        const val INVALID_INDEX = -1

        /**
         * Interpolates each ARGB channel on its own; percent 0 gives background and 1 gives
         * foreground. Example: opaque black to opaque white at 0.5 gives red = 0 + 255 * 0.5 =
         * 127.5, truncated to 127, so the result is a mid grey. The clamp keeps every channel
         * within 0..255 if percent falls outside its range.
         */
        fun blendColor(background: Int, foreground: Int, @FloatRange(from = .0, to = 1.0) percent: Float): Int {
            val alpha = clampInt(lerpInt(alphaOf(background), alphaOf(foreground), percent), 0, 255)
            val red = clampInt(lerpInt(redOf(background), redOf(foreground), percent), 0, 255)
            val green = clampInt(lerpInt(greenOf(background), greenOf(foreground), percent), 0, 255)
            val blue = clampInt(lerpInt(blueOf(background), blueOf(foreground), percent), 0, 255)
            return Color.argb(alpha, red, green, blue)
        }

        fun alphaOf(color: Int) = Color.alpha(color)

        fun redOf(color: Int) = Color.red(color)

        fun greenOf(color: Int) = Color.green(color)

        fun blueOf(color: Int) = Color.blue(color)

        /**
         * Truncates toward zero rather than rounding: lerpInt(10, 20, 0.25f) is 12.5 and gives 12,
         * and lerpInt(20, 10, 0.25f) is 17.5 and gives 17.
         */
        fun lerpInt(start: Int, end: Int, @FloatRange(from = 0.0, to = 1.0) f: Float): Int {
            return (start + (end - start) * f).toInt()
        }

        /**
         * Expects lowerBound <= upperBound; the lower check runs first, so with reversed bounds a
         * low value comes back as lowerBound.
         */
        fun clampInt(value: Int, lowerBound: Int, upperBound: Int) = when {
            value < lowerBound -> lowerBound
            value > upperBound -> upperBound
            else -> value
        }
    }

    /**
     * getItemState gives SELECTED to selectedPosition, PRESELECTED to the tab right after it and
     * GENERAL to every other tab; the state is passed to bindTabView on each layout pass.
     */
    enum class ItemState {
        GENERAL,
        SELECTED,
        PRESELECTED
    }

    /**
     * The alignment styles only matter when the padded content is narrower than the view (see
     * getChildLeft). FILL also makes onMeasure split the width equally and drops the scale-driven
     * extra width from layout and hit testing.
     */
    enum class Style {
        WRAP_START, // 以行标记内容开始, 长度与标记内容长度一致
        WRAP_LEFT, // 以左侧开始, 长度与标记内容长度一致
        WRAP_CENTER, // 居中, 长度与标记内容长度一致
        WRAP_END, // 以行标记内容结束, 长度与标记内容长度一致
        WRAP_RIGHT, // 以右侧结束, 长度与标记内容长度一致
        FILL // 平分
    }

    /**
     * Any change into SCROLL or FLING starts a nested scroll in setScrollState; IDLE is set again
     * when a drag ends without a fling or when the scroller finishes.
     */
    enum class ScrollState {
        IDLE,
        SCROLL,
        FLING
    }

    /**
     * None holds until the finger passes the touch slop; Scroll follows a horizontal drag, and
     * Forgo follows a vertical one, after which onTouchEvent only returns the superclass result
     * until the gesture is reset.
     */
    enum class TouchMode {
        None,
        Scroll,
        Forgo // 拦截处理事件, 减少无效计算
        ;

        fun isScroll() = this == Scroll
    }

    /**
     * Called from onScrollChanged with the clamped offset and the delta actually applied, which
     * can be 0.
     */
    interface ScrollListener {
        fun onScrolled(scrollOffset: Int, deltaX: Int)
    }

    /**
     * Bridges a ViewPager2 to the tab layout. It registers itself while being constructed, so the
     * pager's adapter must already be set (it is read with !!). The tab count is read from that
     * adapter on each call and titles come from the supplied lambda.
     */
    class ViewPager2TabSource(
        val viewPager: ViewPager2,
        val tabNameProvider: (Int) -> CharSequence
    ) : ViewPager2.OnPageChangeCallback(),
        TabSource {
        private var listener: PageChangeListener? = null
        /**
         * The adapter is captured once, so an adapter set on the pager later is not seen here.
         */
        private val adapter = viewPager.adapter!!
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            listener?.onPageScrolled(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            listener?.onPageSelected(position)
        }

        init {
            viewPager.registerOnPageChangeCallback(this)
        }

        override fun getTabCount() = adapter.itemCount

        override fun getTabTitle(index: Int): CharSequence {
            return tabNameProvider(index)
        }

        /**
         * Jumps to the page without a smooth pager scroll.
         */
        override fun onItemSelected(index: Int) {
            viewPager.setCurrentItem(index, false)
        }

        override fun attachListener(listener: PageChangeListener) {
            this.listener = listener
        }

        /**
         * Called by setTabSource when another source replaces this one; clears the listener and
         * stops callbacks from the pager.
         */
        override fun detach() {
            listener = null
            viewPager.unregisterOnPageChangeCallback(this)
        }
    }

    /**
     * Bridges a classic ViewPager. Property initializers run in declaration order, so adapter and
     * listener are set before the init block registers this object; the pager needs an adapter at
     * construction time.
     */
    class ViewPagerTabSource(val viewPager: ViewPager) : TabSource, ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            listener?.onPageScrolled(position, positionOffset)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        private val adapter = viewPager.adapter!!
        private var listener: PageChangeListener? = null
        override fun onPageSelected(position: Int) {
            listener?.onPageSelected(position)
        }

        init {
            viewPager.addOnPageChangeListener(this)
        }

        override fun getTabCount() = adapter.count

        override fun getTabTitle(index: Int): CharSequence {
            // A null page title becomes an empty tab label.
            return adapter.getPageTitle(index) ?: ""
        }

        override fun onItemSelected(index: Int) {
            viewPager.currentItem = index
        }

        override fun attachListener(listener: PageChangeListener) {
            this.listener = listener
        }

        override fun detach() {
            listener = null
            viewPager.removeOnPageChangeListener(this)
        }
    }

    /**
     * Receives page movement from a TabSource; the layout's own pageListener forwards it to
     * updatePosition and setPosition.
     */
    interface PageChangeListener {
        fun onPageScrolled(position: Int, @FloatRange(from = 0.0, to = 1.0) positionOffset: Float)

        fun onPageSelected(position: Int)
    }

    /**
     * fromPosition is selectedPosition at the time of the tap and toPosition the tapped logical
     * index; both can be equal when the current tab is tapped again.
     */
    interface TabClickListener {
        fun onTabClicked(fromPosition: Int, toPosition: Int)
    }

    /**
     * Supplies tab count and titles, takes selection requests from taps and reports paging back
     * through the attached listener. detach must undo whatever attachListener set up.
     */
    interface TabSource {
        fun getTabCount(): Int

        fun getTabTitle(index: Int): CharSequence

        fun onItemSelected(index: Int)

        fun attachListener(listener: PageChangeListener)

        fun detach()
    }

    /**
     * When true, layoutTabs also moves each tab vertically by (1 - scale) * height /
     * -tabUnderScale. Example: scale 1.2, height 40, tabUnderScale 2 gives (-0.2 * 40) / -2 = 4 px
     * downward.
     */
    var tabUnderScaleMode = false
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * In tabLeftMode, the fraction of the previous tab's width that stays visible to the left of
     * the selected tab; updatePosition and getMaxScrollOffset both use it.
     */
    var leftFree: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    // 是否使用左对齐模式
    var tabLeftMode = false
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Divisor for the vertical shift applied when tabUnderScaleMode is on; a larger value moves
     * scaled tabs less.
     */
    var tabUnderScale: Float = 2f
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Each of these properties triggers requestLayout when changed, so new values take effect on
     * the next measure and layout.
     */
    var tabStyle: Style = Style.WRAP_START
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Gap in pixels between adjacent tabs; onMeasure counts it childCount - 1 times.
     */
    var tabSpaceWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Scale of a fully selected tab; 1 disables scaling. onMeasure also divides the available
     * height by it, so a scaled tab still fits vertically.
     */
    var selectedTabScale: Float = 1f
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * -1 makes the indicator span the visual bounds of its tab; any other value is a fixed width
     * centred on that tab.
     */
    var indicatorWidth = -1

    /**
     * -1 means full view height and 0 turns the indicator off. When XML attributes are present,
     * the init block replaces this default with the attribute value, or with -1 if the attribute
     * is absent.
     */
    var indicatorHeight = dpToPx(2)

    // corner == -1, r = height/2;
    var indicatorCorner = -1
    /**
     * The three sentinels are the companion constants OFFSET_DEFAULT, OFFSET_CENTER and
     * OFFSET_TOP.
     */
    var indicatorOffsetY = OFFSET_DEFAULT // -3: bottom, -2: center, -1: top, other: offset from top
    /**
     * Backed by the paint, so no separate field exists; TRANSPARENT turns the indicator off.
     */
    var indicatorColor: Int
        get() = indicatorPaint.color
        set(value) {
            indicatorPaint.color = value
        }

    /**
     * dispatchDraw paints the indicator before the children when this is true and after them
     * otherwise.
     */
    var indicatorInBackground: Boolean = false // true: under tabs, false: top of all views

    /**
     * refreshTabs needs both this and tabSource; with either one missing it removes all tab views.
     */
    private var tabProvider: TabViewProvider? = null // bindView
    private var tabSource: TabSource? = null // bind data source, getTabName

    /**
     * Progress from selectedPosition toward the next tab; 0 means the tab is fully selected.
     */
    var positionOffset: Float = 0f // 偏移距离[0, 1]
        private set
    /**
     * Public and writable, but assigning it directly neither lays out nor redraws; updatePosition
     * is the path that does both.
     */
    var selectedPosition: Int = 0
    /**
     * Horizontal scroll in pixels, kept apart from the View's scrollX; children are moved instead
     * and getChildLeft subtracts this value.
     */
    var scrollOffset: Int = getDefaultScrollOffset()
        private set
    /**
     * Pointer whose X and Y drive dragging; getPointerIndex switches it to the first pointer when
     * it is no longer found in the event.
     */
    private var activePointerId = 0
    private val lastTouchPoint = PointF()
    /**
     * The scroller and the ViewConfiguration values below are created on first use, which is
     * normally the first touch or scroll.
     */
    private val scrollerLazy = lazy { OverScroller(context) }

    private val scroller: OverScroller
        get() = scrollerLazy.value

    /**
     * Never reassigned, so the lower scroll bound is always 0.
     */
    private var minScrollOffset = 0
    private fun getDefaultScrollOffset() = 0
    /**
     * Obtained on demand by getVelocityTracker and recycled in resetTouch at the end of every
     * gesture.
     */
    private var velocityTracker: VelocityTracker? = null
    private val maxVelocityLazy = lazy {
        ViewConfiguration.get(context).scaledMaximumFlingVelocity
    }

    private val maxVelocity: Int get() = maxVelocityLazy.value

    private val minVelocityLazy = lazy {
        ViewConfiguration.get(context).scaledMinimumFlingVelocity
    }

    private val minVelocity: Int get() = minVelocityLazy.value

    private val touchSlopLazy = lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private val scrollTouchSlop: Int get() = touchSlopLazy.value

    private var scrollState = ScrollState.IDLE
    private var touchMode = TouchMode.None
    /**
     * Time of the last ACTION_DOWN; dispatchTabClick ignores taps whose release comes more than
     * 500 ms later.
     */
    private var lastTouchTime: Long = 0L

    private val indicatorPaint = Paint()
    /**
     * Measured width of each child, keyed by child index and rebuilt on every onMeasure; a missing
     * key reads as 0.
     */
    private val tabWidths = SparseIntArray()
    /**
     * Sum of child widths plus gaps, without padding and without scale extras.
     */
    private var tabsWidth = 0

    private val selectListeners = arrayListOf<TabClickListener>()
    private val pageChangeListeners = arrayListOf<PageChangeListener>()

    /**
     * Attached to every TabSource in setTabSource; it is the only link through which pager
     * movement reaches this view.
     */
    private val pageListener = object : PageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float) {
            updatePosition(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            setPosition(position)
        }
    }

    private val scrollListeners = arrayListOf<ScrollListener>()

    /**
     * Fling bounds are the same as the normal bounds, so onScrollChanged clamps to the same range
     * in every scroll state.
     */
    private fun getFlingMaxValue() = getMaxScrollOffset()

    private fun getFlingMinValue() = minScrollOffset

    /**
     * Upper scroll bound. In tabLeftMode with at least two tabs it stops where the last tab sits
     * after the kept part of the tab before it: content 800, paddingLeft 16, second-last width
     * 100, leftFree 0.5, last width 120 give 800 - 16 - 50 - 120 = 614. Otherwise it is content
     * plus padding minus view width, e.g. 800 + 32 - 360 = 472, and it goes negative when
     * everything fits.
     */
    private fun getMaxScrollOffset() = if (tabLeftMode &&
        tabWidths.size() >= 2
    ) {
        // last tab can't see, thus scroll to the end of the tab
        getContentWidth() - paddingLeft - (
            tabWidths.get(
                tabWidths.size() - 2
            ) * leftFree
            ).toInt() -
            tabWidths.get(
                tabWidths.size() - 1
            )
    } else {
        getContentWidth() + paddingLeft + paddingRight - width
    }

    /**
     * Scaled tabs take more room, so the extra widths of the selected tab and the next one are
     * added. With 100 px tabs and scale 1.2 the total extra is 20 at offset 0 (20 + 0) and still
     * 20 at offset 0.5 (10 + 10).
     */
    private fun getContentWidth() = if (tabStyle == Style.FILL) {
        tabsWidth
    } else {
        tabsWidth +
            getTabExtraWidth(selectedPosition) + getTabExtraWidth(selectedPosition + 1)
    }

    private fun getVelocityTracker(): VelocityTracker {
        if (velocityTracker != null) return velocityTracker!!
        velocityTracker = VelocityTracker.obtain()
        return velocityTracker!!
    }

    /**
     * Resets the fraction to 0 through updatePosition, which already reports onPageScrolled, and
     * then reports onPageSelected.
     */
    private fun setPosition(position: Int) {
        updatePosition(position, 0f)
        pageChangeListeners.forEach {
            it.onPageSelected(position)
        }
    }

    /**
     * Attribute values go through the property setters, so each one requests a layout.
     */
    init {
        indicatorPaint.style = Paint.Style.FILL_AND_STROKE
        indicatorPaint.isAntiAlias = true
        indicatorPaint.isDither = true
        // Lets tabs keep drawing inside the padding while they scroll.
        clipToPadding = false // 内容可以滚动至padding之内
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MiHoYoTabLayout2,
                defStyleAttr,
                0
            )
            indicatorColor = typedArray.getColor(
                R.styleable.MiHoYoTabLayout2_indicatorColor,
                Color.TRANSPARENT
            )
            indicatorCorner =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorCorner, -1)
            indicatorHeight =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorHeight, -1)
            indicatorWidth =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorWidth, -1)
            indicatorOffsetY =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorOffsetY, -3)
            tabSpaceWidth =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_tabSpaceWidth, 0)
            indicatorInBackground =
                typedArray.getBoolean(R.styleable.MiHoYoTabLayout2_indicatorInBackground, false)
            selectedTabScale =
                typedArray.getFloat(R.styleable.MiHoYoTabLayout2_selectedTabScale, 1f)
            // The integer attribute is used as an index into Style, so its values must follow the
            // enum's declaration order.
            tabStyle = Style.values()[typedArray.getInt(
                R.styleable.MiHoYoTabLayout2_tabLayoutStyle,
                tabStyle.ordinal
            )]
            typedArray.recycle()
        }
        // The layout editor gets five sample text tabs. setTabSource runs before any provider
        // exists, so it builds nothing and refreshTabs is called explicitly.
        if (isInEditMode) {
            setTabSource(SampleTabSource())
            setTabViewProvider(TextTabViewFactory(context))
            refreshTabs()
        }
    }

    /**
     * Mirrors an index under right-to-left: with 5 children, index 1 maps to 3. The direction
     * comes from the default locale, not from the view's layoutDirection.
     */
    private fun toLayoutIndex(index: Int) = if (isRtl()) childCount - 1 - index else index

    private fun isRtl(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Gives the left edge of the first child. The style only places the content when it is
     * narrower than the padded view; otherwise the content starts at paddingLeft. Example
     * WRAP_CENTER: width 400, paddings 20, content 200 give (400 - 40 - 200) / 2 + 20 = 100.
     */
    private fun getChildLeft(): Int {
        val contentWidth = getContentWidth()
        val offset = if (paddingLeft + contentWidth + paddingRight < width) {
            when (tabStyle) {
                Style.WRAP_START -> if (isRtl()) {
                    width - paddingRight - contentWidth
                } else {
                    paddingLeft
                }
                Style.WRAP_LEFT -> paddingLeft
                Style.WRAP_CENTER ->
                    (width - paddingLeft - paddingRight - contentWidth) / 2 + paddingLeft
                Style.WRAP_END -> if (isRtl()) {
                    paddingLeft
                } else {
                    width - paddingRight - contentWidth
                }
                Style.WRAP_RIGHT -> width - paddingRight - contentWidth
                Style.FILL -> paddingLeft
            }
        } else {
            paddingLeft
        }
        // Scrolling moves the content left, so the offset is subtracted.
        return -1 * scrollOffset + offset
    }

    /**
     * Places children left to right from getChildLeft, rebinding each view with its current state
     * and scale on the way. Outside FILL each tab gets half its extra width on both sides, so its
     * view, scaled about its centre, does not overlap its neighbours.
     */
    private fun layoutTabs() {
        var thisLeft = getChildLeft()
        for (i in 0 until childCount) {
            val index = toLayoutIndex(i)
            getChildAt(i)?.let { view ->
                val spaceWidth = if (tabStyle == Style.FILL) 0 else getTabExtraWidth(index) / 2
                tabProvider?.bindTabView(
                    view,
                    index,
                    tabSource?.getTabTitle(index) ?: "",
                    getItemState(index)
                )
                // Scale is applied to the view itself; measured and layout sizes stay unscaled.
                val tabScale = getTabScale(index)
                view.scaleX = tabScale
                view.scaleY = tabScale
                if (tabUnderScaleMode) {
                    view.translationY = (1 - tabScale) * view.measuredHeight / -tabUnderScale
                }
                val mHeight = view.measuredHeight
                val mWidth = view.measuredWidth
                // Tabs are centred vertically in the full height; vertical padding is ignored
                // here.
                val top = (height - mHeight) / 2
                // Example: a 100 px tab with 20 px extra, 8 px gap and thisLeft 0 is laid out at
                // 10..110, and the next tab starts at 10 + 100 + 10 + 8 = 128.
                thisLeft += spaceWidth
                view.layout(thisLeft, top, thisLeft + mWidth, top + mHeight)
                thisLeft += mWidth + spaceWidth + tabSpaceWidth
            }
        }
    }

    private fun getItemState(currentIndex: Int): ItemState = when (currentIndex) {
        selectedPosition -> ItemState.SELECTED
        selectedPosition + 1 -> ItemState.PRESELECTED
        else -> ItemState.GENERAL
    }

    /**
     * Replaces the tab views. Tabs are rebuilt only if a provider was already set, so on a first
     * call they appear only once a source is set afterwards.
     */
    fun setTabViewProvider(provider: TabViewProvider): MiHoYoTabLayout2 {
        removeAllViews()
        val needRefresh = tabProvider != null
        this.tabProvider = provider
        if (needRefresh) refreshTabs()
        return this
    }

    /**
     * Detaches the old source and attaches pageListener to the new one; tabs are built here only
     * when a provider already exists.
     */
    fun setTabSource(provider: TabSource): MiHoYoTabLayout2 {
        removeAllViews()
        tabSource?.detach()
        val needRefresh = tabProvider != null
        this.tabSource = provider
        provider.attachListener(pageListener)
        if (needRefresh) refreshTabs()
        return this
    }

    fun setupWithViewPager(viewPager: ViewPager): MiHoYoTabLayout2 {
        return setTabSource(ViewPagerTabSource(viewPager))
    }

    fun setupWithViewPager2(
        viewPager: ViewPager2,
        tabNameProvider: (Int) -> CharSequence
    ): MiHoYoTabLayout2 {
        return setTabSource(ViewPager2TabSource(viewPager, tabNameProvider))
    }

    /**
     * Makes the child count match the source: adds views at the end, trims from the end, then
     * rebinds every view through the layout index mapping and requests a layout. A count of 0
     * leaves no children.
     */
    private fun refreshTabs() {
        val vp = tabProvider
        val td = tabSource
        if (vp == null || td == null) {
            removeAllViews()
            return
        }
        val count = td.getTabCount()
        while (childCount < count) {
            // createTabView receives the child position in insertion order, not the mirrored
            // index.
            addView(vp.createTabView(childCount, td.getTabTitle(childCount)))
        }
        while (childCount > 0 && childCount > count) {
            removeViewAt(childCount - 1)
        }
        for (i in 0 until childCount) {
            val index = toLayoutIndex(i)
            vp.bindTabView(getChildAt(i), index, td.getTabTitle(index), getItemState(index))
        }
        requestLayout()
    }

    private fun MotionEvent.getEventX() = getX(getPointerIndex())

    private fun MotionEvent.getEventY() = getY(getPointerIndex())

    /**
     * Falls back to the first pointer when the active one is missing from the event and runs the
     * callback only in that case; the pointer-up handlers use this to reset lastTouchPoint and the
     * velocity history.
     */
    private fun MotionEvent.getPointerIndex(callback: (() -> Unit)? = null): Int {
        var pointerIndex: Int = findPointerIndex(activePointerId)
        if (pointerIndex < 0) {
            pointerIndex = 0
            activePointerId = getPointerId(0)
            callback?.invoke()
        }
        return pointerIndex
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    /**
     * Only a change into Scroll from another mode sets the SCROLL state; leaving Scroll does not
     * touch the scroll state.
     */
    private fun setTouchMode(mode: TouchMode) {
        val tmp = touchMode
        touchMode = mode
        if (tmp != mode && mode == TouchMode.Scroll) {
            // 开始从左右滑动
            setScrollState(ScrollState.SCROLL)
        }
    }

    /**
     * Once a drag has turned into scrolling, every later event is taken from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (touchMode.isScroll()) return true
        if (ev != null) {
            when (ev.actionMasked) {
                // A touch on a strip that is still animating stops it and claims the gesture at
                // once, so that touch stops the motion instead of counting as a tap.
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis()
                    activePointerId = ev.getPointerId(0)
                    lastTouchPoint.set(ev.getEventX(), ev.getEventY())
                    if (!scroller.isFinished) {
                        scroller.abortAnimation()
                        setTouchMode(TouchMode.Scroll)
                        scroller.computeScrollOffset() // 切换scroller
                    } else {
                        setTouchMode(TouchMode.None)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchMode.isScroll()) {
                        getVelocityTracker().addMovement(ev)
                    }
                    onTouchMove(ev.getEventX(), ev.getEventY())
                }
                MotionEvent.ACTION_CANCEL -> onTouchCanceled(ev.getEventX(), ev.getEventY())
                MotionEvent.ACTION_UP -> onTouchUp()
                MotionEvent.ACTION_POINTER_UP -> ev.getPointerIndex {
                    lastTouchPoint.set(ev.getEventX(), ev.getEventY())
                    getVelocityTracker().clear()
                }
            }
        }
        // Children receive the events until the drag passes the horizontal slop.
        return touchMode == TouchMode.Scroll
    }

    /**
     * Ends a gesture. After a drag it computes the release velocity in pixels per second, capped
     * at maxVelocity, and either flings or springs back, or goes IDLE. Without a drag the release
     * counts as a tap. Touch state is reset in every case.
     */
    private fun onTouchUp() {
        if (touchMode.isScroll()) {
            // 没有惯性事件, 可以刷新状态
            val velocityTracker = getVelocityTracker()
            // unit: per second
            velocityTracker.computeCurrentVelocity(1000, maxVelocity.toFloat())
            // The velocity belongs to the pointer that was driving the drag.
            val velocity = velocityTracker.getXVelocity(activePointerId).toInt()
            if (!fling(velocity)) {
                setScrollState(ScrollState.IDLE)
            }
        } else {
            dispatchTabClick()
        }
        resetTouch()
    }

    /**
     * The coordinates are not used; a cancel only resets touch state.
     */
    private fun onTouchCanceled(x: Float, y: Float) {
        resetTouch()
    }

    /**
     * In None mode lastTouchPoint still holds the down point, so both deltas measure total travel
     * since the press.
     */
    private fun onTouchMove(x: Float, y: Float) {
        // Adding 0.5 before truncating rounds positive deltas but not negative ones: 2.6 gives 3,
        // while -2.3 gives -1.
        val deltaX = (x - lastTouchPoint.x + 0.5f).toInt()
        when (touchMode) {
            TouchMode.Scroll -> {
                lastTouchPoint.set(x, y)
                scrollByDelta(deltaX)
            }
            // Switches to Scroll when horizontal travel passes the slop and no horizontal nested
            // scroll is accepted, and to Forgo when vertical travel passes it first.
            TouchMode.None -> {
                val deltaY = (y - lastTouchPoint.y + 0.5f).toInt()
                // Resetting the point keeps the slop distance out of the first scroll step, and
                // the parent is asked not to intercept the rest of the drag.
                if (abs(deltaX) > scrollTouchSlop && (nestedScrollAxes and SCROLL_AXIS_HORIZONTAL) == 0) {
                    setTouchMode(TouchMode.Scroll)
                    lastTouchPoint.set(x, y)
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else if (abs(deltaY) > scrollTouchSlop) {
                    // From here this gesture does not scroll the tabs.
                    setTouchMode(TouchMode.Forgo)
                }
            }
            else -> {}
        }
    }

    /**
     * Returns true when a scroller animation was started, in which case the state is FLING.
     */
    private fun fling(velocity: Int): Boolean {
        // Finger velocity to the right shrinks scrollOffset, so its sign is flipped.
        val v = -velocity
        return if (abs(velocity) > minVelocity) {
            // A fast release only flings when it heads toward a bound that has not been reached
            // yet.
            if (((v < 0 && scrollOffset > minScrollOffset) || v > 0 && scrollOffset < getMaxScrollOffset())) {
                scroller.fling(
                    scrollOffset, 0, v, 0, minScrollOffset, getMaxScrollOffset(),
                    0, 0, 0, 0
                )
                postInvalidateOnAnimation()
                setScrollState(ScrollState.FLING)
                true
            } else {
                false
            }
        } else {
            // A slow release only animates if the offset lies outside the bounds and needs to
            // spring back.
            if (scroller.springBack(
                    scrollOffset, 0, minScrollOffset, getMaxScrollOffset(),
                    0, 0
                )
            ) {
                postInvalidateOnAnimation()
                setScrollState(ScrollState.FLING)
                true
            } else {
                false
            }
        }
    }

    /**
     * Hit tests the last touch point against the same geometry layoutTabs uses: scaled extra width
     * included outside FILL, edges inclusive, so a point on a shared edge goes to the earlier tab
     * and a tap in a gap hits nothing. Listeners are told first; with a source, the new selection
     * comes back through pageListener, otherwise setPosition applies it directly.
     */
    private fun dispatchTabClick() {
        // A press held longer than 500 ms is not treated as a tap.
        if (System.currentTimeMillis() - lastTouchTime > 500) return
        val clickX = lastTouchPoint.x
        var postLeft = getChildLeft()
        for (i in 0 until childCount) {
            val index = toLayoutIndex(i)
            val tabWidth = tabWidths.get(i) + (
                if (tabStyle == Style.FILL) {
                    0
                } else {
                    getTabExtraWidth(index)
                }
                )
            if (postLeft <= clickX && postLeft + tabWidth >= clickX) {
                // hit
                val ori = selectedPosition
                selectListeners.forEach { listener ->
                    listener.onTabClicked(ori, index)
                }
                val td = tabSource
                if (td != null) {
                    td.onItemSelected(index)
                } else {
                    setPosition(index)
                }
                break
            } else {
                postLeft += (tabWidth + tabSpaceWidth)
            }
        }
    }

    /**
     * In tabLeftMode only the tab row moves to the tab; the source is not asked to change page.
     */
    fun selectTab(index: Int) {
        if (tabLeftMode) {
            setPosition(index)
        } else {
            val td = tabSource
            if (td != null) {
                td.onItemSelected(index)
            } else {
                setPosition(index)
            }
        }
    }

    // scrolls so that the given tab is centered
    fun scrollToTab(position: Int) {
        // Sums the tabs and gaps before the target, then adds half of the target tab and half its
        // extra width, and subtracts half the view width. Example with 100 px tabs, 10 px gaps, no
        // extra, target 2 and width 360: 110 + 110 + 50 = 270, target offset 90. Nothing happens
        // in FILL or before the view has a width.
        if (tabStyle != Style.FILL && width != 0) {
            val childIndex = toChildIndex(position)
            var scrollX = 0
            if (childIndex >= 0) {
                var i = 0
                while (true) {
                    scrollX += if (i < position) {
                        tabWidths.get(i) + tabSpaceWidth
                    } else {
                        getTabExtraWidth(position) / 2 + tabWidths.get(i) / 2
                    }
                    if (i == childIndex) {
                        break
                    }
                    i++
                }
            }
            smoothScrollTo(scrollX - width / 2)
        }
    }

    /**
     * Returns the change actually applied after clamping, which can be smaller than dx at a bound.
     */
    private fun scrollByDelta(dx: Int): Int {
        val oldOffset = scrollOffset
        onScrollChanged(scrollOffset - dx, 0, oldOffset, 0)
        return scrollOffset - oldOffset
    }

    /**
     * Each change from one state into SCROLL or FLING starts a vertical nested scroll.
     */
    private fun setScrollState(state: ScrollState) {
        if (state != scrollState && state != ScrollState.IDLE) {
            startNestedScroll(SCROLL_AXIS_VERTICAL)
        }
        scrollState = state
    }

    /**
     * scrollBy and scrollTo move scrollOffset through onScrollChanged; y is ignored and the View's
     * scrollX stays where it is.
     */
    override fun scrollBy(x: Int, y: Int) {
        scrollTo(scrollOffset + x, y)
    }

    override fun scrollTo(x: Int, y: Int) {
        onScrollChanged(x, 0, scrollOffset, 0)
    }

    /**
     * Called each frame: applies the scroller's X and asks for another frame while it runs, and
     * goes IDLE once it finishes unless a drag is still in progress.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            onScrollChanged(scroller.currX, 0, scrollOffset, 0)
            postInvalidateOnAnimation()
        } else if (!touchMode.isScroll()) {
            setScrollState(ScrollState.IDLE)
        }
    }

    /**
     * While an animation runs, the position is applied directly and a spring-back toward 0..max
     * starts when X was clamped; without one it behaves like scrollTo.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (!scroller.isFinished) { // 在动画中
            onScrollChanged(scrollX, 0, scrollOffset, 0)
            if (clampedX) { // 到达边界
                scroller.springBack(
                    scrollOffset, 0, 0, getMaxScrollOffset(),
                    0, 0
                )
            }
            postInvalidateOnAnimation()
        } else {
            scrollTo(scrollX, scrollY)
        }
    }

    /**
     * Handles the same events as onInterceptTouchEvent for touches that reach this view directly.
     * It returns true so the view keeps receiving the gesture, except in Forgo, where it hands
     * back the superclass result.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val handled = super.onTouchEvent(event)
        if (touchMode == TouchMode.Forgo) {
            return handled
        }
        if (event != null) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis()
                    activePointerId = event.getPointerId(0)
                    lastTouchPoint.set(event.getEventX(), event.getEventY())
                    if (!scroller.isFinished) {
                        scroller.abortAnimation()
                        scroller.computeScrollOffset()
                        setTouchMode(TouchMode.Scroll)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchMode.isScroll()) {
                        getVelocityTracker().addMovement(event)
                    }
                    onTouchMove(event.getEventX(), event.getEventY())
                }
                MotionEvent.ACTION_UP -> {
                    // The release event is added so the velocity computed in onTouchUp includes
                    // the last movement.
                    if (touchMode.isScroll()) {
                        getVelocityTracker().addMovement(event)
                    }
                    onTouchUp()
                }
                MotionEvent.ACTION_POINTER_UP -> event.getPointerIndex {
                    lastTouchPoint.set(event.getEventX(), event.getEventY())
                    getVelocityTracker().clear()
                }
                MotionEvent.ACTION_CANCEL -> onTouchCanceled(event.getEventX(), event.getEventY())
            }
        }
        return true
    }

    /**
     * Must run at the end of every gesture so the next press starts in None with a fresh velocity
     * tracker.
     */
    private fun resetTouch() {
        setTouchMode(TouchMode.None)
        recycleVelocityTracker()
    }

    /**
     * Shrinks the selected tab toward 1 and grows the next one as positionOffset goes from 0 to 1.
     * Example: selectedTabScale 1.4 and offset 0.25 give 1 + 0.4 * 0.75 = 1.3 for the selected tab
     * and 1 + 0.4 * 0.25 = 1.1 for the next. Every other tab, or any tab when the selection is out
     * of range, stays at 1.
     */
    private fun getTabScale(index: Int): Float {
        val p = selectedPosition
        if (p < 0 || p >= childCount) return 1f
        val fluctuantScale = selectedTabScale - 1f
        val offset = when (index) {
            p -> (1f - positionOffset)
            p + 1 -> positionOffset
            else -> return 1f
        }
        return 1f + fluctuantScale * offset
    }

    /**
     * Pixels a tab gains from scaling, truncated: scale 1.3 on a 100 px tab gives 30. It is 0
     * before measuring, because missing widths read as 0.
     */
    private fun getTabExtraWidth(index: Int): Int {
        val i = toLayoutIndex(index)
        return ((getTabScale(index) - 1f) * tabWidths.get(i)).toInt()
    }

    /**
     * Expects a child at the selected index. The indicator moves between the visual bounds of the
     * selected tab and of the next tab, where each layout box is widened by half its extra width
     * on both sides. Without a next tab both ends stay on the selected tab.
     */
    private fun drawIndicator(canvas: Canvas) {
        // A transparent colour or zero height skips drawing.
        if (indicatorColor == Color.TRANSPARENT || indicatorHeight == 0) return
        val preIndex = toChildIndex(selectedPosition)
        val preChild = getChildAt(preIndex)
        val preExtraWidth = getTabExtraWidth(selectedPosition)
        val preLeft = preChild.left - preExtraWidth / 2
        val preRight = preChild.right + preExtraWidth / 2

        var curLeft = preLeft
        var curRight = preRight
        val nextIndex = toChildIndex(selectedPosition + 1)
        if (nextIndex in 0 until childCount) {
            val nextChild = getChildAt(nextIndex)
            val nextExtraWidth = getTabExtraWidth(selectedPosition + 1)
            curLeft = nextChild.left - nextExtraWidth / 2
            curRight = nextChild.right + nextExtraWidth / 2
        }

        val height = if (indicatorHeight == -1) {
            height.toFloat()
        } else {
            indicatorHeight.toFloat()
        }
        // With a 48 px view and a 4 px indicator, the default gives top 44 and centre gives 22.
        val top = when (indicatorOffsetY) {
            OFFSET_DEFAULT -> (this.height - height)
            OFFSET_CENTER -> (this.height / 2 - height / 2)
            OFFSET_TOP -> 0f
            else -> indicatorOffsetY.toFloat()
        }
        val left: Float
        val right: Float

        // Equal bounds mean there is no next tab to move toward, so no interpolation is needed.
        if (preLeft == curLeft && preRight == curRight) {
            if (indicatorWidth == -1) {
                left = preLeft.toFloat()
                right = preRight.toFloat()
            } else {
                val mid = (preLeft + preRight) * 0.5f
                left = mid - indicatorWidth * 0.5f
                right = left + indicatorWidth
            }
        } else {
            // Both edges move linearly: a tab at 0..100 moving to 120..220 at offset 0.5 gives
            // 60..160.
            if (indicatorWidth == -1) {
                left =
                    preLeft + positionOffset * (curLeft - preLeft)
                right = preRight + positionOffset * (curRight - preRight)
            } else {
                // With a fixed width only the centre moves and the width stays constant.
                val preMid = (preLeft + preRight) * 0.5f
                val curMid = (curLeft + curRight) * 0.5f
                val mid = preMid + positionOffset * (curMid - preMid)
                left = mid - indicatorWidth / 2
                right = mid + indicatorWidth / 2
            }
        }
        val corner = if (indicatorCorner == CORNER_FULL) {
            height / 2
        } else {
            indicatorCorner.toFloat()
        }
        canvas.drawRoundRect(
            left,
            top,
            right,
            top + height,
            corner,
            corner,
            indicatorPaint
        )
    }

    private fun toChildIndex(it: Int) = toLayoutIndex(it)

    /**
     * Core of position tracking: clamps and stores the position, starts a smooth scroll toward the
     * tab, then lays out and redraws right away so scale and indicator follow each pager callback.
     */
    private fun updatePosition(position: Int, @FloatRange(from = 0.0, to = 1.0) positionOffset: Float) {
        // Listeners at the end receive the parameter as passed in, not this clamped copy.
        this.positionOffset = max(0f, min(1f, positionOffset))
        this.selectedPosition = position
        // The target is the middle of the tab, found by the same sum scrollToTab uses.
        if (tabStyle != Style.FILL && width != 0) {
            val childIndex = toChildIndex(position)
            var scrollX = 0
            if (childIndex >= 0) {
                var i = 0
                while (true) {
                    scrollX += if (i < position) {
                        tabWidths.get(i) + tabSpaceWidth
                    } else {
                        getTabExtraWidth(position) / 2 + tabWidths.get(i) / 2
                    }
                    if (i == childIndex) {
                        break
                    }
                    i++
                }
            }
            // Left mode keeps leftFree of the previous tab plus the gap visible before the target:
            // previous width 100, leftFree 0.3 and gap 10 give 40, plus the target's extra width.
            // Otherwise the tab is centred.
            val xOffset = if (tabLeftMode) {
                val fixed = if (childIndex > 0) {
                    tabWidths.get(childIndex - 1) * leftFree + tabSpaceWidth
                } else {
                    0f
                }
                var tabXoffset = fixed.toInt()
                tabXoffset += if (position == 0) {
                    paddingLeft + getTabExtraWidth(position)
                } else {
                    getTabExtraWidth(position)
                }
                tabXoffset
            } else {
                width / 2
            }
            // Each call starts a fresh scroll from the current offset; onScrollChanged clamps the
            // target on every frame.
            smoothScrollTo(scrollX - xOffset)
        }
        layoutTabs()
        invalidate()
        pageChangeListeners.forEach {
            it.onPageScrolled(position, positionOffset)
        }
    }

    /**
     * The target is not clamped here and the scroller uses its default duration.
     */
    private fun smoothScrollTo(x: Int) {
        val startX = scrollOffset
        scroller.startScroll(startX, 0, x - startX, 0)
        postInvalidateOnAnimation()
        setScrollState(ScrollState.SCROLL)
    }

    /**
     * Positions come from getChildLeft and scrollOffset, so the given bounds are not needed.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount < 1) return
        layoutTabs()
    }

    /**
     * Funnel for every scroll change. l is the requested offset and oldl the previous one; the
     * result is clamped, children shift by the change actually applied, and listeners are always
     * notified.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val maxFlingScroll = if (scrollState == ScrollState.FLING) {
            getFlingMaxValue()
        } else {
            getMaxScrollOffset()
        }
        val minFlingScroll = if (scrollState == ScrollState.FLING) {
            getFlingMinValue()
        } else {
            minScrollOffset
        }
        // The upper clamp runs first, so when the upper bound is negative (content fits) the lower
        // clamp brings the offset back to 0.
        scrollOffset = l
        if (scrollOffset > maxFlingScroll) {
            scrollOffset = maxFlingScroll
        }
        if (scrollOffset < minFlingScroll) {
            scrollOffset = minFlingScroll
        }
        val dx = scrollOffset - oldl
        // A fling held at a bound makes no progress, so it is stopped rather than left running.
        if (dx == 0) {
            // 可能重新动画
            // 直接终止动画
            if (scrollState == ScrollState.FLING && !scroller.isFinished) {
                scroller.abortAnimation()
            }
        } else {
            // Moving each child keeps it in step with getChildLeft without a full layout pass.
            for (i in 0 until childCount) {
                getChildAt(i)?.let {
                    it.offsetLeftAndRight(-dx)
                }
            }
        }
        scrollListeners.forEach {
            it.onScrolled(scrollOffset, dx)
        }
        invalidate()
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // true: 可继续滑动
        if (direction < 0 && scrollOffset > 0) return true
        // This right bound uses tabsWidth plus padding, without scale extras or the left-mode
        // bound.
        if (direction > 0 && tabsWidth + paddingLeft + paddingRight - width > scrollOffset) {
            return true
        }
        return false
    }

    /**
     * Measures children and fills tabWidths and tabsWidth for layout, hit testing and scroll
     * bounds.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        tabWidths.clear()
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        var mWidth = MeasureSpec.getSize(widthMeasureSpec)
        var mHeight = MeasureSpec.getSize(heightMeasureSpec)
        // With no tabs the view takes no height.
        if (childCount < 1) {
            setMeasuredDimension(mWidth, 0)
            return
        }
        var w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // Example: width 400, paddings 20, 4 tabs and an 8 px gap give (400 - 40 - 24) / 4 = 84 px
        // per tab.
        if (modeW == MeasureSpec.EXACTLY && tabStyle == Style.FILL) {
            // 需要平分width, 增加一个padding
            w = MeasureSpec.makeMeasureSpec(
                (mWidth - paddingLeft - paddingRight - (childCount - 1) * tabSpaceWidth) / childCount,
                MeasureSpec.EXACTLY
            )
        }
        // Leaves room for scaling: 60 px of inner height at scale 1.2 gives children at most 50
        // px.
        if (modeH == MeasureSpec.EXACTLY) {
            h = MeasureSpec.makeMeasureSpec(
                ((mHeight - paddingTop - paddingBottom) / selectedTabScale).toInt(),
                MeasureSpec.AT_MOST
            )
        }
        var childMeasureHeight = 0
        var childMeasureWidth = (childCount - 1) * tabSpaceWidth
        repeat(childCount) { index ->
            getChildAt(index)?.let {
                it.measure(w, h)
                tabWidths.put(index, it.measuredWidth)
                childMeasureHeight = childMeasureHeight.coerceAtLeast(it.measuredHeight)
                childMeasureWidth += it.measuredWidth
            }
        }
        tabsWidth = childMeasureWidth
        childMeasureWidth += paddingLeft + paddingRight
        childMeasureHeight += paddingTop + paddingBottom
        // A wrap-content width shrinks to the tabs; when the tabs are wider, scrolling covers the
        // rest.
        when (modeW) {
            MeasureSpec.EXACTLY -> {}
            MeasureSpec.AT_MOST -> mWidth = mWidth.coerceAtMost(childMeasureWidth)
            MeasureSpec.UNSPECIFIED -> mWidth = childMeasureWidth
        }
        when (modeH) {
            MeasureSpec.EXACTLY -> {}
            MeasureSpec.AT_MOST -> mHeight = mHeight.coerceAtMost(childMeasureHeight)
            MeasureSpec.UNSPECIFIED -> mHeight = childMeasureHeight
        }
        setMeasuredDimension(mWidth, mHeight)
    }

    /**
     * Draws the indicator before or after the children depending on indicatorInBackground.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
        super.dispatchDraw(canvas)
        if (!indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
    }

    /**
     * Duplicates are allowed and are notified once per registration; remove drops one registration
     * at a time.
     */
    fun addSelectListener(listener: TabClickListener) {
        selectListeners.add(listener)
    }

    fun addPageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.add(listener)
    }

    fun removePageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.remove(listener)
    }

    fun removeSelectListener(listener: TabClickListener) {
        selectListeners.remove(listener)
    }

    fun addScrollListener(listener: ScrollListener) {
        scrollListeners.add(listener)
    }

    fun removeScrollListener(listener: ScrollListener) {
        scrollListeners.remove(listener)
    }

    /**
     * createTabView runs once per added child; bindTabView runs on every refresh and layout pass,
     * including each page scroll step, so it should be cheap and give the same result when
     * repeated.
     */
    interface TabViewProvider {
        fun createTabView(position: Int, content: CharSequence): View // wrap content width, gravity center

        fun bindTabView(view: View, position: Int, content: CharSequence, itemState: ItemState)
    }

    /**
     * Plain centred 20 sp text views; the item state is ignored.
     */
    class TextTabViewFactory(
        private val context: Context
    ) :
        TabViewProvider {
        override fun createTabView(index: Int, content: CharSequence) = TextView(context).apply {
            textSize = 20f
            text = content
            gravity = Gravity.CENTER
        }

        override fun bindTabView(view: View, index: Int, content: CharSequence, itemState: ItemState) {
            if (view is TextView) {
                view.text = content
            }
        }
    }

    /**
     * Five fixed titles with no-op selection and listener calls, used for the layout editor
     * preview.
     */
    class SampleTabSource : TabSource {
        override fun getTabCount() = 5

        override fun getTabTitle(index: Int) = "Tab$index"

        override fun onItemSelected(index: Int) {
        }

        override fun attachListener(listener: PageChangeListener) {
        }

        override fun detach() {
        }
    }
}
