/*
 * Lays out the visible children in rows that wrap when the next child would pass the width the
 * parent gives, with horizontalGap between the children in a row and verticalGap between rows.
 * onMeasure measures each visible child and splits the children into rows greedily, in child
 * order. It stores the number of children in each row in rowCounts and the children themselves in
 * visibleChildren, and it sets its height to the sum of the row heights plus the gaps. onLayout
 * reads both lists and picks a mode: layoutFilledRows pads the children so that each row fills the
 * width, while layoutRows places them at their measured size. Layout therefore relies on the lists
 * left by the last measure pass.
 */
package app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.config2.ResourceIds.ResourceStyleable
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.WeakHashMap

class AutoWrapLineLayout : ViewGroup {

    /**
     * Used in stretch mode only. Holds each child's own left and right padding, taken the first
     * time it is measured and put back before each measure. Without it, re-measuring would pick up
     * the padding that layoutFilledRows adds and wrap on the padded width.
     */
    private val childPaddings = WeakHashMap<View, Pair<Int, Int>>()
    /**
     * Rebuilt on each measure in child order; both layout methods walk it with one running index,
     * so the sum of the counts in rowCounts must equal its size.
     */
    private val visibleChildren = mutableListOf<View>()
    private var horizontalGap = 0
    //行间距
    private var verticalGap = 0
    /**
     * FILL_MODE_STRETCH, which is also the attribute default, makes onLayout call
     * layoutFilledRows; any other value makes it call layoutRows.
     */
    private var fillMode: Int = 0

    constructor(context: Context?) : super(context)

    override fun addView(child: View?) {
        // When m__m is set and isRedirect reports true for this method's index, the call goes to
        // invocationDispatch and the body is skipped; every method below starts with the same
        // check under its own index.
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 4)) {
            director.invocationDispatch("4a5a5662", 4, this, child)
            return
        }
        super.addView(child)
    }

    companion object {
        const val FILL_MODE_STRETCH = 0
        const val FILL_MODE_START = 1

        @JvmField
        var m__m: RuntimeDirector? = null
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Gaps are read as pixel sizes and default to 0; the typed array must be recycled once the
        // three values are read.
        val array = context.obtainStyledAttributes(attrs, ResourceStyleable.autoWrapLineLayout)
        horizontalGap = array.getDimensionPixelSize(
            ResourceStyleable.autoWrapLineLayout_horizontalGap, 0
        )
        verticalGap = array.getDimensionPixelSize(
            ResourceStyleable.autoWrapLineLayout_verticalGap, 0
        )
        fillMode = array.getInteger(
            ResourceStyleable.autoWrapLineLayout_fillMode,
            FILL_MODE_STRETCH
        )
        array.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = context.obtainStyledAttributes(attrs, ResourceStyleable.autoWrapLineLayout)
        horizontalGap = array.getDimensionPixelSize(
            ResourceStyleable.autoWrapLineLayout_horizontalGap, 0
        )
        verticalGap = array.getDimensionPixelSize(
            ResourceStyleable.autoWrapLineLayout_verticalGap, 0
        )
        fillMode = array.getInteger(
            ResourceStyleable.autoWrapLineLayout_fillMode,
            FILL_MODE_STRETCH
        )
        array.recycle()
    }


    //每一行的子布局数量
    var rowCounts: List<Int>? = null


    /**
     * For each row this measures the width left over after the children and the gaps and splits it
     * equally between the children as left and right padding. Each child is then re-measured with
     * EXACTLY specs at its width plus that padding, and the children are placed from the left.
     */
    fun layoutFilledRows() {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 2)) {
            director.invocationDispatch("4a5a5662", 2, this)
            return
        }
        // Does nothing until onMeasure has set rowCounts.
        rowCounts?.also { rowCounts ->
            val totalWidth = this.measuredWidth
            val totalRows = rowCounts.size
            var childPosition = 0
            var childrenTop = 0
            for (rowIndex in 0 until totalRows) {
                //每一行的子布局数量
                val rowCount = rowCounts[rowIndex]
                //每一行子布局宽度的和
                var totalChildWidth = 0
                for (childIndex in 0 until rowCount) {
                    val child = visibleChildren[childIndex + childPosition]
                    totalChildWidth += child.measuredWidth
                }
                //每个子布局左右两侧需要补充的内边距
                val maxChildWidth = (totalWidth - totalChildWidth - horizontalGap * (rowCount - 1)) / rowCount / 2
                //最大高度
                var maxHeight = 0
                //当前行的子布局的布局位置
                var childrenLeft = 0
                // The share is per side. With totalWidth 300, two children 100 wide and
                // horizontalGap 10, the share is (300 - 200 - 10) / 2 / 2 = 22 after integer
                // division, so each child becomes 144 wide and the row spans 298, leaving 2 pixels
                // at the end.
                for (columnIndex in 0 until rowCount) {
                    //最大高度
                    val child = visibleChildren[childPosition]
                    // The row height uses the height from before the re-measure, and the
                    // re-measure keeps that same height exactly.
                    maxHeight = kotlin.math.max(maxHeight, child.measuredHeight)
                    // Overwrites the child's own side padding; onMeasure restores it from
                    // childPaddings before the next measure, so the added padding does not grow
                    // from pass to pass.
                    child.setPadding(maxChildWidth, child.paddingTop, maxChildWidth, child.paddingBottom)
                    child.measure(
                        MeasureSpec.makeMeasureSpec(
                            child.measuredWidth + 2 * maxChildWidth,
                            MeasureSpec.EXACTLY
                        ), MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
                    )
                    child.layout(
                        childrenLeft,
                        childrenTop,
                        childrenLeft + child.measuredWidth,
                        childrenTop + child.measuredHeight
                    )
                    childrenLeft += child.measuredWidth + horizontalGap
                    childPosition++
                }
                // The next row starts below the tallest child of this row plus verticalGap.
                childrenTop += maxHeight + verticalGap
            }
        }
    }

    /**
     * Places each row's children at their measured size, starting from the left edge and advancing
     * by width plus horizontalGap, without touching padding; unused width stays at the end of the
     * row.
     */
    fun layoutRows() {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 3)) {
            director.invocationDispatch("4a5a5662", 3, this)
            return
        }
        rowCounts?.also { rowCounts ->
            //总行数
            val totalRows = rowCounts.size
            var childPosition = 0
            //上一行底部坐标
            var childrenTop = 0
            for (rowIndex in 0 until totalRows) {
                //每一行的子布局数量
                val rowCount = rowCounts[rowIndex]
                //最大高度
                var maxHeight = 0
                //当前行的子布局的布局位置
                var childrenLeft = 0
                for (columnIndex in 0 until rowCount) {
                    val child = visibleChildren[childPosition]
                    //最大高度
                    maxHeight = kotlin.math.max(maxHeight, child.measuredHeight)
                    child.layout(
                        childrenLeft,
                        childrenTop,
                        childrenLeft + child.measuredWidth,
                        childrenTop + child.measuredHeight
                    )
                    childrenLeft += child.measuredWidth + horizontalGap
                    childPosition++
                }
                childrenTop += maxHeight + verticalGap
            }
        }
    }

    /**
     * The given bounds are ignored; children are placed relative to this view's own top-left
     * corner.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 0)) {
            director.invocationDispatch("4a5a5662", 0, this, changed, l, t, r, b)
            return
        }
        when (fillMode) {
            FILL_MODE_STRETCH -> {
                layoutFilledRows()
            }
            else -> {
                layoutRows()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 1)) {
            director.invocationDispatch("4a5a5662", 1, this, widthMeasureSpec, heightMeasureSpec)
            return
        }
        SoraLog.debug("onMeasure")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val listItemLines = arrayListOf<Int>()
        val childCount = childCount
        //当前view的宽
        val currentLayoutWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Rebuilt here so the layout pass works on exactly the children the rows were counted
        // from; children that are not VISIBLE get no row space.
        visibleChildren.clear()
        for (index in 0 until childCount) {
            getChildAt(index).also { if (it.visibility == View.VISIBLE) visibleChildren.add(it) }
        }
        //开始测量
        //每行的宽度
        var widthOfLine = 0
        //每行的高度
        var heightOfLine = 0
        //总共的高度
        var height = 0
        //每行的数量
        var columnCount = 0
        // Greedy wrap, for example with width 300, gap 10 and three children 100 wide: the running
        // width goes 100, 210, then 320 > 300, so a row of 2 is closed and the third child starts
        // a row at 100; the final add after the loop gives [2, 1].
        visibleChildren.forEachIndexed { index, view ->
            if (view.visibility == View.VISIBLE){
                if (fillMode == FILL_MODE_STRETCH) {
                    // The child is measured with its own padding, so its width follows its
                    // current content.
                    val (left, right) =
                        childPaddings.getOrPut(view) { view.paddingLeft to view.paddingRight }
                    view.setPadding(left, view.paddingTop, right, view.paddingBottom)
                    //测量view的宽高
                    measureChild(view, widthMeasureSpec, heightMeasureSpec)
                } else {
                    //测量view的宽高
                    measureChild(view, widthMeasureSpec, heightMeasureSpec)
                }
                //当前view高度
                val viewHeight = view.measuredHeight
                //当前view宽度
                val viewWidth = view.measuredWidth

                //尝试将view布局到当前这一行
                widthOfLine += if (columnCount > 0) viewWidth + horizontalGap else viewWidth
                // The overflowing child opens the next row, whose height starts at that child's
                // height. If the very first child is already wider than the layout, columnCount is
                // still 0 here, so an empty row is recorded.
                if (widthOfLine > currentLayoutWidth) {//超出宽度，需要换行
                    //布局的行数+1 保存当前行的行数
                    listItemLines.add(columnCount)
                    //行的高度叠加
                    height += heightOfLine
                    //更新新行的开始参数
                    heightOfLine = viewHeight
                    //新行的列数
                    columnCount = 1
                    //把当前view加入到新行中去
                    widthOfLine = viewWidth
                } else {
                    //当前高度
                    heightOfLine = kotlin.math.max(viewHeight, heightOfLine)
                    //当前行的列数
                    columnCount++
                }
            }
        }
        //最后一行也需要添加到集合中
        listItemLines.add(columnCount)

        //移除子布局数量为0的行
        for (index in listItemLines.indices.reversed()) {
            // Empty rows come from the case above, which turns [0, 1] into [1], and from having no
            // visible children, where [0] becomes empty and the height comes out as 0.
            if (listItemLines[index] == 0) {
                listItemLines.removeAt(index)
            }
        }

        //总高度：各行高度之和加上行间距
        height += heightOfLine + verticalGap * (if (listItemLines.isEmpty()) 0 else (listItemLines.size - 1))

        //设置并且保存尺寸
        setMeasuredDimension(currentLayoutWidth, height)
        // Height example: rows 40 and 50 tall with verticalGap 8 give 40 + 50 + 8 = 98. The
        // measured width is the spec size in every spec mode.
        rowCounts = listItemLines
    }

    /**
     * This setter and the two gap setters only store the value and do not request a new layout, so
     * the change shows on the next measure and layout pass.
     */
    fun setFillMode(fillMode: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 5)) {
            director.invocationDispatch("4a5a5662", 5, this, fillMode)
            return
        }
        this.fillMode = fillMode
    }

    fun setHorizontalGap(horizontalGap: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 6)) {
            director.invocationDispatch("4a5a5662", 6, this, horizontalGap)
            return
        }
        this.horizontalGap = horizontalGap
    }

    fun setVerticalGap(verticalGap: Int) {
        val director = m__m
        if (director != null && director.isRedirect("4a5a5662", 7)) {
            director.invocationDispatch("4a5a5662", 7, this, verticalGap)
            return
        }
        this.verticalGap = verticalGap
    }
}
