/*
 * Wraps another RecyclerView adapter and adds one footer row at the end for loading more. Lists
 * assigned to items are pushed into the wrapped adapter through adapterDataMap, and every position
 * except the last is handed to that adapter. The first onCreateViewHolder call captures the
 * RecyclerView and installs a scroll trigger. When status is READY and loading is enabled, that
 * trigger sets status to LOADING and calls the load-more listener. Status stays LOADING until the
 * caller calls updateStatus again, so a caller must restore READY before the trigger can fire
 * again.
 */
package ui.loadmore

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction.Status.LOADING
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction.Status.READY
import kotlin.properties.Delegates

@SuppressWarnings("rawtype")
internal class LoadMoreAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(
    val adapter: T,
    val adapterDataMap: (T, List<Any>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ISoraLoadMoreAction {

    private var footContainer: FootContainer? = null

    private var recyclerView: RecyclerView? = null

    private var context: Context? = null

    private var hasMore: Boolean = false

    private var statusListener: ((ISoraLoadMoreAction.Status) -> Unit)? = null
    private var loadMoreListener: (() -> Unit)? = null

    // 预加载
    private var preloadCount: Int = 0

    // 设置后同步给adapter
    var items: MutableList<Any> by Delegates.observable(arrayListOf()) { _, _, newValue ->
        adapterDataMap.invoke(adapter, newValue)
    }

    private var loadEnabled = false

    /**
     * Each status change also sets hasMore, which is true only for READY. For example, switching
     * to LOADING makes canLoadMore return false until READY is set again. The footer may still be
     * null here; initFootContainer replays the current values into it later.
     */
    private var mStatus: ISoraLoadMoreAction.Status by Delegates.observable(READY) { _, _, newValue ->
        setHasMore(newValue == READY)
        footContainer?.updateStatus(newValue)
    }

    init {
        // The observable delegate only fires on later assignments, so the initial empty list is
        // pushed into the wrapped adapter by hand.
        adapterDataMap.invoke(adapter, items)
        loadEnabled = true
    }

    //<editor-fold desc="Status设置、获取">

    override fun getStatus(): ISoraLoadMoreAction.Status = mStatus

    override fun setStatusListener(listener: (ISoraLoadMoreAction.Status) -> Unit) {
        this.statusListener = listener
    }

    override fun updateStatus(status: ISoraLoadMoreAction.Status) {
        mStatus = status
    }

    //</editor-fold>

    //<editor-fold desc="控制是否可以加载更多">

    override fun canLoadMore(): Boolean {
        val layoutManager = recyclerView?.layoutManager

        // Only a LinearLayoutManager can return true. The footer must be the last visible row:
        // with 10 items, itemCount is 11, so the last visible position must be 10.
        return layoutManager is LinearLayoutManager && layoutManager.findLastVisibleItemPosition() == this.itemCount - 1 && hasMore
    }

    override fun getFootContainer(): FootContainer? {
        return footContainer
    }

    override fun setLoadMoreListener(listener: () -> Unit) {
        this.loadMoreListener = listener
    }

    override fun setLoadEnabled(enabled: Boolean) {
        this.loadEnabled = enabled
    }

    //</editor-fold>

    //<editor-fold desc="Adapter操作">

    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int): Int {
        // The footer always sits after all items, so positions before it map one-to-one onto the
        // wrapped adapter's positions.
        return if (position == itemCount - 1) {
            FOOT_VIEW_TYPE
        } else {
            adapter.getItemViewType(position)
        }
    }

    override fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        footContainer?.setHasMore(hasMore)
    }

    override fun loadMoreIfNeeded() {
        // Does nothing until a footer has been set or created.
        val footContainer = footContainer ?: return

        // Checks the footer's status rather than mStatus. Unlike the scroll trigger, this path
        // calls the listener without switching to LOADING.
        if (canLoadMore() && footContainer.status == READY) {
            loadMoreListener?.invoke()
        }
    }

    override fun setFootContainer(foot: FootContainer) {
        this.footContainer = foot
    }

    override fun setPreloadCount(itemCount: Int) {
        preloadCount = itemCount
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Exceptions from the wrapped adapter's callback are printed and swallowed. The wrapper's
        // own super call has already run.
        try {
            adapter.onAttachedToRecyclerView(recyclerView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FootViewHolder) {
            // 不设置FootViewHolder
        } else {
            adapter.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (recyclerView == null) {
            // Assumes the parent is the RecyclerView. Because recyclerView is non-null afterwards,
            // the load-more trigger is installed only once.
            recyclerView = parent as RecyclerView

            setupLoadMoreTrigger(recyclerView!!)
        }

        if (context == null) {
            context = parent.context
        }

        if (viewType == FOOT_VIEW_TYPE) {
            // Builds the footer view from the container given to setFootContainer.
            // initFootContainer then copies the current status, hasMore and status listener into
            // that container.
            val footView = footContainer!!.createView(context!!)

            initFootContainer()

            return FootViewHolder(footView)
        } else {
            return adapter.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)

        try {
            adapter.onDetachedFromRecyclerView(recyclerView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        try {
            adapter.onViewAttachedToWindow(holder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        try {
            adapter.onViewDetachedFromWindow(holder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //</editor-fold>

    private fun initFootContainer() {
        if (footContainer == null) {
            footContainer = LoadMoreFooter()
        }

        // 更新footer视图
        footContainer!!.run {
            updateStatus(mStatus)
            setHasMore(hasMore)
            // Forwards through a lambda, so a listener set later with setStatusListener is still
            // reached.
            setStatusListener { statusListener?.invoke(it) }
        }
    }

    //<editor-fold desc="加载更多模块">

    private fun setupLoadMoreTrigger(recyclerView: RecyclerView) {
        // The predicate is read on every check, so changes to status or loadEnabled take effect
        // without re-registering. The threshold is read once, so a setPreloadCount call made after
        // the first view is created does not change it.
        LoadMoreScrollListener(recyclerView) { mStatus == READY && loadEnabled }
                .setThreshold(preloadCount)
                .addOnLoadMoreListener {
                    updateStatus(LOADING)

                    loadMoreListener?.invoke()
                }
    }

    //</editor-fold>

    companion object {
        /**
         * Reserved view type for the footer row; the wrapped adapter must not use this value for
         * its own rows.
         */
        const val FOOT_VIEW_TYPE = 233333
    }

    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
