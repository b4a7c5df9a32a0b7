/*
 * Shows a horizontally scrolling strip of tab views with a rounded indicator bar drawn along its
 * bottom edge. Tabs are built inside one horizontal LinearLayout from a title array, a ViewPager
 * or a ViewPager2, one child per index up to tabCount. In pager mode, page scroll callbacks store
 * the left page in currentTab and the fraction in indicatorOffset, then scroll the strip and
 * redraw. In title mode, a click animates indicatorOffset from 0 to 1 and commits currentTab at
 * the end. Either path fills indicatorRect for onDraw, and updateTabSelection applies selected
 * state and optional title scaling.
 */
package ui.tabs

import app.R
import app.log.LogUtils
import app.util.dpToPx
import app.util.getColorSafely
import app.util.setOnSafeClickListener
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.animation.AnimationUtils

/**
 * Implements ViewPager.OnPageChangeListener itself so it can be registered on a ViewPager
 * directly, while ViewPager2 events reach the same methods through onPageChangeCallback.
 */
class TabLayout : HorizontalScrollView, ViewPager.OnPageChangeListener {

    private var onTabSelectListener: OnTabSelectListener? = null
    private var onScrollChangeListener: OnScrollChangeListener? = null
    /**
     * Height in pixels of the drawn bar; onDraw draws nothing while it is 0, which is the value
     * kept when no attributes are supplied.
     */
    private var indicatorHeight: Int = 0
    /**
     * 0 lets the indicator span the tab's full width, and a positive value gives a fixed-width bar
     * centered in the tab.
     */
    private var indicatorWidth: Int = 0
    private var indicatorColor: Int = 0
    /**
     * Only passed to DefaultTabItemView in title mode; pager modes create default tabs without it.
     */
    private var indicatorTextSize: Float = 0f
    private var indicatorCornerRadius: Int = 0
    /**
     * In pager mode this is the left page of the current scroll, rewritten on every
     * onPageScrolled; in title mode it changes only when the click animation ends.
     */
    private var currentTab = 0
    private val indicatorDrawable = GradientDrawable()
    private val indicatorRect = Rect()
    /**
     * Fraction from 0 to 1 of the way from currentTab toward the next tab (pager mode) or toward
     * the clicked tab (title animation).
     */
    private var indicatorOffset = 0.0f
    /**
     * Set before populating, because the populate and selection loops iterate up to this count
     * rather than the container's child count.
     */
    private var tabCount = 0
    /**
     * Last value passed to scrollTo, so repeated scroll callbacks with the same target do not
     * scroll again.
     */
    private var lastScrollX = 0

    /**
     * When true, the selected tab is scaled by getSelectedTabScale and every other tab is reset to
     * scale 1.
     */
    var enableTitleScaleAnimation = false

    // Expose the tabs container for external access
    val tabsContainer: LinearLayout

    /**
     * Interface definition for a callback to be invoked when a tab is selected.
     */
    interface OnTabSelectListener {
        /**
         * Called when a tab is selected.
         */
        fun onTabSelected(position: Int)

        /**
         * Called when a tab that is already selected is re-selected.
         */
        fun onTabReselected(position: Int)
    }

    /**
     * The container is created before init because init adds it as this scroll view's only child.
     */
    constructor(context: Context) : super(context) {
        tabsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        // With no attributes, readStyledAttributes returns at once, so indicatorHeight stays 0 and
        // no indicator is drawn until it is set another way.
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        tabsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        init(context, attrs)
    }

    /**
     * The setter only changes container gravity; existing tabs keep their layout params until the
     * tabs are populated again.
     */
    var mTabItemLayoutType = TYPE_FILL
        set(value) {
            field = value
            updateTabGravity(value)
        }

    /**
     * In wrap mode each tab gets half of this on each side, so adjacent tabs end up tabMargin
     * apart.
     */
    var tabMargin = 0

    /**
     * When set, supplies the view for each position; otherwise a DefaultTabItemView is created.
     * Views that are not TabItemView still get click handling but no title, selection or scaling.
     */
    var mTabItemProvider: TabProvider? = null
    /**
     * Holds the same interpolated span as indicatorRect but is never narrowed to indicatorWidth;
     * scrollToCurrentTab uses its width for centering.
     */
    private val scrollRect = Rect()

    private fun init(context: Context, attrs: AttributeSet?) {
        readStyledAttributes(context, attrs)
        // Turning off willNotDraw is needed because a ViewGroup otherwise skips onDraw, and the
        // indicator is drawn there.
        horizontalScrollBarEnabled = false
        isFillViewport = true
        setWillNotDraw(false)

        // Not clipping lets a scaled selected title draw outside its own bounds.
        clipChildren = false
        clipToPadding = false

        addView(tabsContainer)
    }

    /**
     * Null when currentTab is out of range or the child at that index is not a TabItemView.
     */
    val currentTabView: TabItemView?
        get() {
            val view = tabsContainer.getChildAt(currentTab) as? TabItemView ?: return null
            return view
        }

    /**
     * Sets the tab titles and initial selection directly
     * @param tabs Array of tab titles
     * @param currentTab Initial tab selection
     */
    fun setTabs(tabs: Array<String>, currentTab: Int = 0) {
        // tabCount and currentTab must be set before populateTabsFromTitles, which loops over
        // tabCount and applies selection for currentTab.
        tabCount = tabs.size
        this.currentTab = currentTab

        // Create all tabs
        populateTabsFromTitles(tabs)

        // Apply selection states
        for (i in 0 until tabCount) {
            // Repeats the selection pass that populating already ran, and sets the selected tab's
            // scale directly when scaling is enabled.
            val tabView = tabsContainer.getChildAt(i)
            if (tabView is TabItemView) {
                tabView.setSelectedStatus(i == currentTab)

                // Apply selection animation if enabled
                if (enableTitleScaleAnimation && i == currentTab) {
                    tabView.scaleX = getSelectedTabScale(tabView)
                    tabView.scaleY = getSelectedTabScale(tabView)
                }
            }
        }
    }

    /**
     * Attaches the tab layout to a [ViewPager].
     */
    fun setupWithViewPager(vp: ViewPager, currentTab: Int = 0) {
        // Without an adapter, the call returns before registering or building anything, so it must
        // run after the adapter is attached.
        if (vp.adapter == null) return

        tabCount = vp.adapter!!.count
        // Removing before adding keeps a repeated setup from registering this listener twice.
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)

        this.currentTab = currentTab

        populateTabsFromViewPager(vp)

        // Apply initial selection
        updateTabSelection(currentTab)
    }

    /**
     * Passed as the smooth-scroll flag when a ViewPager2 tab is clicked; ViewPager clicks assign
     * currentItem directly.
     */
    var vpSmoothScroll = false

    /**
     * Attaches the tab layout to a [ViewPager2].
     */
    fun setupWithViewPager2(vp: ViewPager2, currentTab: Int = 0) {
        if (vp.adapter == null) return

        tabCount = vp.adapter!!.itemCount
        // Unregistering first keeps a repeated setup from registering this callback twice.
        vp.unregisterOnPageChangeCallback(onPageChangeCallback)
        vp.registerOnPageChangeCallback(onPageChangeCallback)
        this.currentTab = currentTab

        populateTabsFromViewPager2(vp)

        // Apply initial selection
        updateTabSelection(currentTab)
    }

    /**
     * Forwards ViewPager2 page changes to this tab layout
     */
    private val onPageChangeCallback by lazy {
        // Created once lazily, so the instance unregistered in setupWithViewPager2 is the same one
        // registered earlier.
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                this@TabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                this@TabLayout.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                this@TabLayout.onPageScrollStateChanged(state)
            }
        }
    }

    /**
     * Forwards the offset to the tab view; positions that are out of range or hold non-TabItemView
     * children are ignored.
     */
    fun setTabOffset(position: Int, offset: Int) {
        val tabView = tabsContainer.getChildAt(position) as? TabItemView
        tabView?.setOffset(offset)
    }

    /**
     * Places the tab indicator between [currentTabIndex] and [newTabIndex] according to the current offset.
     */
    fun updateIndicatorPosition(currentTabIndex: Int, newTabIndex: Int) {
        // Used by the click animation. Both edges move linearly from the start tab toward the
        // target by indicatorOffset; for example, start 0..100, end 200..350 at offset 0.5 gives
        // 100..225.
        LogUtils.debug("update indicator from $currentTabIndex to $newTabIndex")

        // Get the views for both tabs
        val startView = tabsContainer.getChildAt(currentTabIndex) ?: return
        val endView = tabsContainer.getChildAt(newTabIndex)

        // Get starting and ending positions
        val startLeft = startView.left.toFloat()
        val startRight = startView.right.toFloat()

        val endLeft = endView.left.toFloat()
        val endRight = endView.right.toFloat()

        // Calculate interpolated coordinates based on current indicatorOffset
        val leftPosition = (startLeft + (endLeft - startLeft) * indicatorOffset).toInt()
        val rightPosition = (startRight + (endRight - startRight) * indicatorOffset).toInt()

        // Set the indicator rectangle directly to interpolated values
        indicatorRect.set(leftPosition, 0, rightPosition, 0)
        scrollRect.set(leftPosition, 0, rightPosition, 0)

        // Use a fixed-width indicator if one is set
        if (indicatorWidth > 0) {
            // Center the indicator for both start and end views
            val startLeftMargin = startView.left + (startView.width - indicatorWidth) / 2
            val endLeftMargin = endView.left + (endView.width - indicatorWidth) / 2

            val indicatorLeft = startLeftMargin +
                    ((endLeftMargin - startLeftMargin) * indicatorOffset).toInt()

            indicatorRect.apply {
                left = indicatorLeft
                right = indicatorLeft + indicatorWidth
            }
        }
    }

    /**
     * Updates the selected state and visual appearance of all tabs
     */
    fun updateTabSelection(selectedIndex: Int) {
        // Marks each TabItemView as selected or not. When scaling is enabled, each child is reset
        // to 1 except the selected index, which gets its selected scale.
        for (i in 0 until tabCount) {
            (tabsContainer.getChildAt(i) as? TabItemView)?.let { tab ->
                tab.setSelectedStatus(i == selectedIndex)

                LogUtils.debug("onPageSelected23333 position:$selectedIndex enableTitleScaleAnimation:$enableTitleScaleAnimation")

                // Apply selection animation if enabled
                if (enableTitleScaleAnimation) {
                    (0 until tabsContainer.childCount).forEach {
                        LogUtils.debug("onPageSelected23333 -> it : $it")
                        tabsContainer.getChildAt(it)?.apply {
                            // A child that is not a TabItemView borrows the scale of the tab from
                            // the outer loop.
                            scaleX = if (it != selectedIndex) 1f else getSelectedTabScale(this as? TabItemView ?: tab)
                            scaleY = if (it == selectedIndex) getSelectedTabScale(this as? TabItemView ?: tab) else 1f
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates indicatorOffset from 0 to 1 over 200 ms. currentTab stays at the old index
     * throughout, so updateIndicatorPosition keeps interpolating from the old tab to the target.
     */
    fun startIndicatorAnimation(tab: Int) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            indicatorOffset = it.animatedValue as Float
            LogUtils.debug("TabLayoutAnimator value $indicatorOffset")
            updateIndicatorPosition(currentTab, tab)
            invalidate()
        }

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // On end, the target is committed and the offset reset, so later
                // updateIndicatorRect calls place the bar exactly on the new tab.
                currentTab = tab
                indicatorOffset = 0f
                updateTabSelection(currentTab)
            }
        })

        animator.interpolator = AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR
        animator.duration = 200
        animator.start()
    }

    /**
     * Grows the current tab from 1 toward its selected scale as swipeOffset grows; with scale 1.5
     * and offset 0.4 the result is 1.2. The call does nothing when reverse is true or scaling is
     * disabled.
     */
    fun scaleSelectedTitle(swipeOffset: Float, reverse: Boolean) {
        if (reverse) return
        LogUtils.debug("scaleTitleSize mCurrentTab:${currentTab} fraction:$swipeOffset")
        val selectedTab = tabsContainer.getChildAt(currentTab)
        if (enableTitleScaleAnimation && selectedTab != null && selectedTab is TabItemView) {
            selectedTab.scaleX =
                (getSelectedTabScale(selectedTab) - 1f) * swipeOffset + 1f
            selectedTab.scaleY =
                1f + (getSelectedTabScale(selectedTab) - 1f) * swipeOffset
        }
    }

    /**
     * Scrolls to make the selected tab visible
     */
    fun scrollToCurrentTab() {
        // With no tabs there is nothing to scroll to.
        if (tabCount <= 0) return

        val tabItem = tabsContainer.getChildAt(currentTab)
        // Moves the target part of the way into the next tab; a 120 px tab at offset 0.5 adds 60.
        val offset = (tabItem.width * indicatorOffset).toInt()

        // Center the selected tab on screen
        var scrollX = tabItem.left + offset - (width / 2 - paddingLeft)

        // Update indicator before scrolling
        updateIndicatorRect()

        // Add half the indicator width for better centering
        scrollX += (scrollRect.right - scrollRect.left) / 2

        // HorizontalScrollView clamps scrollTo to its scroll range, so values below 0 or past the
        // end stop at the edge.
        if (scrollX != lastScrollX) {
            lastScrollX = scrollX
            scrollTo(scrollX, 0)
        }
    }

    /**
     * Creates a proper layout parameters for tabs based on the current tab layout type
     */
    private fun createTabLayoutParams() = when (mTabItemLayoutType) {
        TYPE_FILL -> {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                width = 0
                weight = 1f
            }
        }

        TYPE_WRAP -> {
            // Wrap tabs from pagers take the full height, unlike title-mode wrap tabs, which use
            // WRAP_CONTENT height.
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
                rightMargin = tabMargin / 2
                leftMargin = tabMargin / 2
            }
        }

        else -> {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                width = 0
                weight = 1f
            }
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Forwards every scroll change, including those caused by scrollToCurrentTab, to the
        // registered listener after the base class has handled it.
        this.onScrollChangeListener?.onScrollChange(this, l, t, oldl, oldt)
    }

    /**
     * Updates the indicator rectangle position and dimensions based on the currently selected tab
     */
    private fun updateIndicatorRect() {
        val currentTabView = tabsContainer.getChildAt(currentTab) ?: return
        var indicatorLeft = currentTabView.left.toFloat()
        var indicatorRight = currentTabView.right.toFloat()

        // Adjust indicator position based on the next tab if animating
        if (currentTab < tabCount - 1) {
            val nextTabView = tabsContainer.getChildAt(currentTab + 1)
            val nextTabLeft = nextTabView.left.toFloat()
            val nextTabRight = nextTabView.right.toFloat()
            indicatorLeft += (nextTabLeft - indicatorLeft) * indicatorOffset
            indicatorRight += (nextTabRight - indicatorRight) * indicatorOffset
        }

        // Set the indicator rectangle
        indicatorRect.set(indicatorLeft.toInt(), 0, indicatorRight.toInt(), 0)
        scrollRect.set(indicatorLeft.toInt(), 0, indicatorRight.toInt(), 0)

        // Apply width and centering if specified
        if (indicatorWidth > 0) {
            // The text inset is subtracted before halving, which moves the bar left by half the
            // inset. For left 0, width 100, indicator 40 and inset 20, the left edge is 20.
            var indicatorLeftMargin =
                currentTabView.left + (currentTabView.width - indicatorWidth - getIndicatorInset(currentTab)) / 2

            // If animating, interpolate between current and next tab positions
            if (currentTab < tabCount - 1) {
                val nextTabView = tabsContainer.getChildAt(currentTab + 1)
                val nextTabLeft =
                    nextTabView.left + (nextTabView.width - indicatorWidth - getIndicatorInset(
                        currentTab + 1
                    )) / 2
                indicatorLeftMargin += (indicatorOffset * (nextTabLeft - indicatorLeftMargin)).toInt()
            }

            // Apply the calculated position and width
            indicatorRect.apply {
                left = indicatorLeftMargin
                right = left + indicatorWidth
            }
        }

        LogUtils.debug("IndicatorRect left ${indicatorRect.left} right ${indicatorRect.right} currentTab $currentTab offset $indicatorOffset")
    }

    /**
     * Get the difference between the tab's width (LinearLayout width) and the text's width, so that the indicator line can be drawn in sync with the text
     */
    private fun getIndicatorInset(position: Int): Int {
        val tabView = tabsContainer.getChildAt(position)
        if (tabView !is DefaultTabItemView) return 0

        val indicatorRoot = tabView.findViewById<LinearLayout>(R.id.indicatorRootLl)
        val textView = tabView.findViewById<TextView>(R.id.mTabLayoutTabTvTitle)

        return indicatorRoot.width - textView.width
    }

    /**
     * Draws the indicator line on the canvas
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing in the layout editor and whenever there are no tabs or no children yet.
        if (isInEditMode || tabCount <= 0 || tabsContainer.childCount == 0) return

        val height = height
        val scrollOffset = paddingLeft

        // Draw indicator if it has valid dimensions
        if (indicatorHeight > 0 && indicatorRect.width() > 0) {
            indicatorDrawable.setColor(indicatorColor)
            // indicatorRect holds container coordinates, so paddingLeft is added; vertically the
            // bar fills the bottom indicatorHeight pixels of the view.
            indicatorDrawable.setBounds(
                scrollOffset + indicatorRect.left,
                height - indicatorHeight,
                scrollOffset + indicatorRect.right,
                height
            )
            indicatorDrawable.cornerRadius = indicatorCornerRadius.toFloat()
            indicatorDrawable.draw(canvas)
        }
    }

    /**
     * Child positions are only known after layout, so the rect is recomputed here from the
     * laid-out tabs.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // Update indicator position after layout
        updateIndicatorRect()
    }

    /**
     * Stores the left page and fraction. The scroll and redraw are posted, so they run on a later
     * main-thread pass rather than inside the pager's callback.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LogUtils.debug("onPageScrolled position $position offset $positionOffset")
        this.currentTab = position

        this.indicatorOffset = positionOffset

        post {
            scrollToCurrentTab()
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Only updates selection states and scaling; the indicator position comes from onPageScrolled.
     */
    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
    }

    /**
     * A scale below 1 falls back to DEFAULT_TEXT_SCALE, so a tab reporting 0.8 gets 1.5, while one
     * reporting 1.2 keeps 1.2.
     */
    private fun getSelectedTabScale(selectedTab: TabItemView): Float {
        return if (selectedTab.getTabTextScaleWhenSelected() >= 1f) {
            selectedTab.getTabTextScaleWhenSelected()
        } else DEFAULT_TEXT_SCALE
    }

    /**
     * Rebuilds every tab, titling each one from the adapter's page title or an empty string when
     * there is none. A click sets the pager's item, and the indicator then follows the page
     * callbacks.
     */
    private fun populateTabsFromViewPager(pager: ViewPager) {
        tabsContainer.removeAllViews()

        for (i in 0 until tabCount) {
            val view = mTabItemProvider?.getTabView(i) ?: DefaultTabItemView(context)
            bindTabView(
                tabView = view,
                title = pager.adapter?.getPageTitle(i)?.toString() ?: "",
                currentIndex = { pager.currentItem },
                onSelected = { pager.currentItem = it }
            )
            tabsContainer.addView(view, i, createTabLayoutParams())
        }

        updateTabSelection(currentTab)
    }

    /**
     * ViewPager2 adapters have no page titles, so titles come from the adapter only when it
     * implements TabTitleProvider; otherwise they are empty.
     */
    private fun populateTabsFromViewPager2(pager: ViewPager2) {
        tabsContainer.removeAllViews()

        for (i in 0 until tabCount) {
            val view = mTabItemProvider?.getTabView(i) ?: DefaultTabItemView(context)
            bindTabView(
                tabView = view,
                title = (pager.adapter as? TabTitleProvider)?.getTabTitle(i)?.toString() ?: "",
                currentIndex = { pager.currentItem },
                onSelected = { pager.setCurrentItem(it, vpSmoothScroll) }
            )
            tabsContainer.addView(view, i, createTabLayoutParams())
        }

        updateTabSelection(currentTab)
    }

    /**
     * The index is looked up at click time, so a view no longer in the container (index -1) is
     * ignored. A click is compared with the pager's own current item, and the select listener runs
     * before the pager is told to change.
     */
    private fun bindTabView(
        tabView: View,
        title: String,
        currentIndex: () -> Int,
        onSelected: (Int) -> Unit
    ) {
        (tabView as? TabItemView)?.setTitle(title)

        tabView.setOnSafeClickListener {
            val tabIndex = tabsContainer.indexOfChild(tabView)
            if (tabIndex == -1) return@setOnSafeClickListener

            if (currentIndex() != tabIndex) {
                onTabSelectListener?.onTabSelected(tabIndex)
                onSelected(tabIndex)
            } else {
                onTabSelectListener?.onTabReselected(tabIndex)
            }
        }
    }


    /**
     * Title-mode tabs start the indicator animation on click instead of driving a pager, and
     * compare the click against currentTab.
     */
    private fun populateTabsFromTitles(tabTitles: Array<String>) {
        tabsContainer.removeAllViews()

        for (i in 0 until tabCount) {
            val tab = mTabItemProvider?.getTabView(i) ?: DefaultTabItemView(context, indicatorTextSize)

            (tab as? TabItemView)?.setTitle(tabTitles[i])

            tab.setOnSafeClickListener {
                val tabIndex = tabsContainer.indexOfChild(tab)
                if (tabIndex == -1) return@setOnSafeClickListener

                if (currentTab != tabIndex) {
                    onTabSelectListener?.onTabSelected(tabIndex)
                    startIndicatorAnimation(tabIndex)
                } else {
                    onTabSelectListener?.onTabReselected(tabIndex)
                }
            }

            // Only TYPE_FILL gets weighted tabs here; any other value wraps with WRAP_CONTENT
            // height.
            val lp = if (mTabItemLayoutType == TYPE_FILL) {
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    width = 0
                    weight = 1f
                }
            } else {
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                    rightMargin = tabMargin / 2
                    leftMargin = tabMargin / 2
                }
            }
            tabsContainer.addView(tab, i, lp)
        }
        updateTabSelection(currentTab)
    }

    /**
     * Set the scroll change listener for the tab layout.
     */
    fun setOnTabScrollChangedListener(listener: OnScrollChangeListener) {
        // Only one listener is kept; setting another replaces it.
        this.onScrollChangeListener = listener
    }

    /**
     * Set the tab select listener for this tab layout.
     */
    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        // Only one listener is kept; it is called on clicks, before the pager or animation reacts.
        this.onTabSelectListener = listener
    }

    /**
     * Updates how tabs are distributed in the available space
     */
    private fun updateTabGravity(type: Int) {
        // Centering matters in wrap mode because fillViewport stretches the container to the view
        // width, so a narrow set of tabs would otherwise sit at the start.
        when (type) {
            TYPE_WRAP -> tabsContainer.gravity = Gravity.CENTER
            else -> tabsContainer.gravity = Gravity.NO_GRAVITY
        }
    }

    /**
     * Defaults apply per attribute: black color, 5 dp height, 0 width (full tab width), text size
     * 16 used as is, 20 dp corner radius and 20 dp tab margin.
     */
    private fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MiHoYoTabLayout)

        indicatorColor = typedArray.getColor(
            R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorColor,
            context.getColorSafely(R.color.black)
        )

        indicatorHeight =
            typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorHeight,
                dpToPx(5).toFloat()
            ).toInt()

        indicatorWidth =
            typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorWidth,
                dpToPx(0).toFloat()
            ).toInt()

        indicatorTextSize =
            typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorTextSize,
                16f
            )

        indicatorCornerRadius =
            typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorCornerRadius,
                dpToPx(20).toFloat()
            ).toInt()

        tabMargin =
            typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabTabMargin,
                dpToPx(20).toFloat()
            ).toInt()

        // The typed array is recycled once all values have been read.
        typedArray.recycle()
    }

    /**
     * Public method to highlight or reset a tab's appearance
     *
     * @param position The position of the tab to update
     * @param highlighted Whether the tab should be highlighted or reset
     */
    fun setTabHighlighted(position: Int, highlighted: Boolean) {
        (tabsContainer.getChildAt(position) as? TabItemView)?.let { tab ->
            if (highlighted) {
                tab.highlight()
            } else {
                tab.resetHighlight()
            }
        }
    }

    /**
     * Interface for customizing tab views
     */
    interface TabProvider {
        /**
         * Called once per position whenever tabs are populated; the returned view receives this
         * layout's click handler.
         */
        fun getTabView(position: Int): View
    }

    /**
     * DEFAULT_TEXT_SCALE is used only when a tab reports a selected scale below 1.
     */
    companion object {
        /** Tabs share the available width equally */
        const val TYPE_FILL = 1

        /** Tabs wrap their content */
        const val TYPE_WRAP = 2

        // Default value for text scale when selected
        const val DEFAULT_TEXT_SCALE = 1.5f
    }
}
