/*
 * Triggers a load-more callback when a RecyclerView is scrolled down close enough to its last item
 * and the caller's canLoadMore check allows it.
 */
package ui.loadmore

import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(val recyclerView: RecyclerView,val canLoadMore: () -> Boolean) {
    private var threshold: Int = 0

    /**
     * Each call registers one more scroll listener on the view.
     */
    fun addOnLoadMoreListener(listener: () -> Unit): LoadMoreScrollListener {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (recyclerView.adapter != null && recyclerView.layoutManager != null) {
                    val totalItemCount = recyclerView.adapter!!.itemCount
                    val lastVisibleItemPosition = LayoutManagerHelper.getLastVisibleItemPosition(
                        recyclerView.layoutManager!!
                    )
                    // For example, 20 items with threshold 0 fire once the last visible position
                    // reaches 18; threshold 3 lowers that to 15. The callback fires on every
                    // qualifying scroll event, so canLoadMore has to block repeats.
                    if (dy > 0 && totalItemCount != 0 && lastVisibleItemPosition >= totalItemCount - 2 - threshold) {
                        if (canLoadMore()) {
                            listener.invoke()
                        }
                    }
                }
            }
        })
        return this
    }

    /**
     * The value is read on each scroll, so it also applies to listeners that were added earlier.
     */
    fun setThreshold(threshold: Int): LoadMoreScrollListener {
        this.threshold = threshold
        return this
    }
}
