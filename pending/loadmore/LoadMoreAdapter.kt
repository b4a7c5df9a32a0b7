/*
 * Wraps another RecyclerView adapter and appends one footer row after its items. Positions, view
 * types, binding and lifecycle callbacks go to the wrapped adapter, and the last position gets a
 * FooterHolder. setLoadingState sets a loading flag and finishLoading clears it.
 * LoadMoreRecyclerView reads that flag to ignore repeat load requests.
 */
package loadmore

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.log.SoraLog

class LoadMoreAdapter<T : Adapter<ViewHolder>>(
    context: Context,
    val adapter: T,
    val recyclerView: LoadMoreRecyclerView,
    val footer: LoadMoreFooter? = null,
) : Adapter<ViewHolder>() {

    /**
     * Must differ from every view type the wrapped adapter returns, or onCreateViewHolder would
     * build a footer holder for that type.
     */
    private val footerViewType = 1009527
    private var currentFooter = footer ?: DefaultFooter(context)

    var loading = false
        private set

    /**
     * One extra slot for the footer: 10 wrapped items give 11, with the footer at position 10, and
     * an empty adapter still shows the footer at 0.
     */
    override fun getItemCount(): Int = adapter.itemCount + 1

    override fun getItemId(position: Int): Long {
        return adapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        SoraLog.debug("getItemViewType position:$position com.example.widget.adapter.itemCount:${adapter.itemCount}")
        return if (position == adapter.itemCount) footerViewType else adapter.getItemViewType(
            position
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        SoraLog.debug("onBindViewHolder position:$position com.example.widget.adapter.itemCount:${adapter.itemCount}")
        if (position < adapter.itemCount) {
            adapter.onBindViewHolder(holder, position)
        }
        // In a staggered grid the footer is made full-span, so it stretches across every column
        // instead of sitting in one.
        if (position == adapter.itemCount && holder is FooterHolder) {
            val lm = recyclerView.layoutManager
            if (lm is StaggeredGridLayoutManager) {
                val params = lm.generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                holder.itemView.layoutParams = params
            }
            // Each bind resets the footer with an empty state; with DefaultFooter this makes the
            // footer visible again.
            holder.setEmptyState()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        SoraLog.debug("onCreateViewHolder viewType:$viewType ITEM_FOOT:$footerViewType")
        return if (viewType == footerViewType) FooterHolder(currentFooter) else adapter.onCreateViewHolder(
            parent,
            viewType
        )
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: ViewHolder): Boolean {
        return adapter.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        adapter.onViewAttachedToWindow(holder)
    }

    /**
     * The default payload binding forwards to the two-argument onBindViewHolder above, so payloads
     * are dropped and a full bind runs.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        adapter.onViewRecycled(holder)
    }

    /**
     * The observer is also registered on the wrapped adapter, so its notify calls reach the
     * RecyclerView directly; their positions still match because the footer comes after all items.
     */
    override fun registerAdapterDataObserver(observer: AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        adapter.registerAdapterDataObserver(observer)
    }

    fun finishLoading() {
        // Hides the footer in use, whether passed in or the DefaultFooter built here.
        currentFooter.hide()
        this.loading = false
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        adapter.setHasStableIds(hasStableIds)
    }

    fun setLoadingState(type: String) {
        footer?.setState(type)
        // Only the load_more type marks the adapter as loading, and any other type clears the
        // flag.
        this.loading = type == "load_more"
    }

    override fun unregisterAdapterDataObserver(observer: AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        adapter.unregisterAdapterDataObserver(observer)
    }

    /**
     * Builds the footer view when the holder is constructed; a footer that caches its view, like
     * DefaultFooter, hands back the same view each time.
     */
    inner class FooterHolder(private val footer: LoadMoreFooter) :
        ViewHolder(footer.createView()) {
        fun setEmptyState() {
            footer.setState("")
        }
    }

}
