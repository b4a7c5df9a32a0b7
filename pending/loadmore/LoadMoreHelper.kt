/*
 * Decides when a LoadMoreRecyclerView should ask for more items. A touch listener records the
 * finger's direction, and on each scroll state change a scroll listener checks whether the last
 * visible position is within threshold of the end. A separate layout listener asks for more while
 * the measured children are shorter than the screen, then removes itself. Both paths end in
 * dispatchLoadMoreEvent.
 */
package loadmore

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreHelper {
    var lastY: Float = 0f
    var scrollingUp: Boolean = false
    /**
     * Distance from the end that triggers loading, counted on the adapter's itemCount, which
     * includes the footer row.
     */
    var threshold = 3

    var layoutListener: OnLayoutChangeListener? = null

    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(loadMoreRecyclerView: LoadMoreRecyclerView) {
        loadMoreRecyclerView.addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.adapter == null) {
                    return
                }
                // Skips the check unless the last finger move went towards the end, so scrolling
                // back never triggers a load.
                if (!scrollingUp) {
                    return
                }

                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // With 21 items and threshold 3, any last visible position of 18 or more
                    // dispatches.
                    if (lastVisiblePosition >= recyclerView.adapter!!.itemCount - threshold)
                        loadMoreRecyclerView.dispatchLoadMoreEvent()
                } else if (layoutManager is StaggeredGridLayoutManager) {
                    val spanCount = layoutManager.spanCount
                    val positions = IntArray(spanCount)
                    layoutManager.findLastVisibleItemPositions(positions)
                    // Each staggered span reports its own last visible position; the first one
                    // close enough dispatches once and stops the loop.
                    for (pos in positions) {
                        if (pos >= recyclerView.adapter!!.itemCount - threshold) {
                            loadMoreRecyclerView.dispatchLoadMoreEvent()
                            break
                        }
                    }
                } else if (layoutManager is GridLayoutManager) {
                    val spanCount = layoutManager.spanCount
                    val positions = IntArray(spanCount)
                    if (positions[0] >= recyclerView.adapter!!.itemCount - threshold) {
                        loadMoreRecyclerView.dispatchLoadMoreEvent()
                    }
                }
            }
        })

        // Remembers whether the finger last moved upwards, i.e. towards the end of the list
        loadMoreRecyclerView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> lastY = event.y
                MotionEvent.ACTION_MOVE -> {
                    scrollingUp = event.y - lastY < 0
                    lastY = event.y
                }
            }
            false
        }
    }

    fun addLayoutListener(rv: LoadMoreRecyclerView) {
        // Replaces the stored reference, so removeLayoutListener only removes the checker added
        // last.
        layoutListener = LayoutChecker(rv, this)
        rv.addOnLayoutChangeListener(layoutListener)
    }

    fun removeLayoutListener(rv: LoadMoreRecyclerView) {
        layoutListener?.let {
            rv.removeOnLayoutChangeListener(it)
        }
    }

    // Asks for more items while the laid out children don't fill the screen
    class LayoutChecker(
        private val loadMoreRecyclerView: LoadMoreRecyclerView,
        private val helper: LoadMoreHelper,
    ) : OnLayoutChangeListener {
        /**
         * Height of the whole display in pixels from system resources, or 0 if no metrics exist.
         */
        val screenHeight = Resources.getSystem().displayMetrics?.heightPixels ?: 0
        /**
         * Starts at -1 so the first measurement always counts as a change.
         */
        var lastHeight = -1

        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            if (loadMoreRecyclerView.layoutManager is LinearLayoutManager) {
                val height = helper.measureVisibleHeight(
                    loadMoreRecyclerView,
                    loadMoreRecyclerView.childCount
                )
                // With a 2000 px screen and three 300 px children, the 900 px sum falls short, so
                // one load is requested.
                if (height < screenHeight && lastHeight != height) {
                    lastHeight = height
                    // Removed before dispatching, so this checker requests at most one load.
                    loadMoreRecyclerView.removeOnLayoutChangeListener(this)
                    loadMoreRecyclerView.dispatchLoadMoreEvent()
                }
                if (height > screenHeight) {
                    loadMoreRecyclerView.removeOnLayoutChangeListener(this)
                }
            } else {
                // Other layout managers are not checked; the listener removes itself on its first
                // layout.
                loadMoreRecyclerView.removeOnLayoutChangeListener(this)
            }
        }
    }

    /**
     * Sums the heights of only the currently attached children, not of all items; private, yet the
     * nested LayoutChecker reaches it through its helper reference.
     */
    private fun measureVisibleHeight(view: RecyclerView, count: Int): Int {
        var sumHeight = 0
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.AT_MOST)
        for (i in 0 until count) {
            var childView = view.layoutManager?.getChildAt(i)
            val child = childView?.layoutParams
            if (child == null && childView != null)
                childView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // A height spec of 0 means unspecified with size 0, so each child reports its natural
            // height, with width capped at the RecyclerView's.
            childView?.measure(widthMeasureSpec, 0)
            sumHeight += (childView?.measuredHeight ?: 0)
        }
        return sumHeight
    }
}
