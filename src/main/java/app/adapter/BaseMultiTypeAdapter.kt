/*
 * Lays out a RecyclerView list as header views, then data items, then footer views, and maps each
 * adapter position into one of those three bands. Headers and footers are kept in SparseArrays
 * keyed by their own view type. getItemViewType returns that key, and onCreateViewHolder uses it
 * to find the view again. Data rows get their type and binder from the subclass through
 * getItemType and createItemBinder. Only data rows are bound, with the position shifted past the
 * headers.
 */
package app.adapter

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.itembinder.ItemBinder
import app.itembinder.ItemTypeProvider

/**
 * 支持header、footer的多类型适配器
 */
abstract class BaseMultiTypeAdapter<T : Any>(data: MutableList<T> = ArrayList<T>()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTypeProvider<T> {

    var items = data
    /**
     * Keys are view types handed out in increasing order, and SparseArray keeps its keys sorted,
     * so index order matches insertion order and keyAt(position) yields the header at that
     * position.
     */
    private val headerViews = SparseArray<View>()
    private val footerViews = SparseArray<View>()
    /**
     * view type id 的起始位置
     */
    private var headerTypeBase = 1_000_000
    /**
     * Both counters only grow, so the type of a removed header or footer is never reused.
     */
    private var footerTypeBase = 2_000_000

    override fun getItemCount() = items.size + getHeaderCount() + getFooterCount()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeaderPosition(position) || isFooterPosition(position)) return
        val realPosition = position - getHeaderCount()
        (holder as ItemViewHolder<T>).item?.bind(items[realPosition], realPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (headerViews.indexOfKey(viewType) >= 0) {
            val headerView = headerViews[viewType]
            return HeaderViewHolder(headerView)
        } else if (footerViews.indexOfKey(viewType) >= 0) {
            val headerView = footerViews[viewType]
            return FooterViewHolder(headerView)
        } else {
            val itemBinder = createItemBinder(viewType)
            return ItemViewHolder(itemBinder)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> headerViews.keyAt(position)
            // The footer index is the position minus the header and data counts; for example, 2
            // headers, 5 items and position 8 give footer index 1.
            isFooterPosition(position) -> footerViews.keyAt(position - getHeaderCount() - getDataCount())
            else -> getItemType(items[position - getHeaderCount()])
        }
    }

    fun addHeader(view: View) {
        // Adding a view that is already present is ignored.
        if (headerViews.indexOfValue(view) < 0) {
            headerViews.put(headerTypeBase++, view)
            notifyItemInserted(headerViews.size() - 1)
        }
    }

    fun addFooter(view: View) {
        if (footerViews.indexOfValue(view) < 0) {
            footerViews.put(footerTypeBase++, view)
            notifyItemInserted(itemCount - 1)
        }
    }

    fun removeHeader(view: View) {
        val index = headerViews.indexOfValue(view)
        if (index < 0) return
        headerViews.removeAt(index)
        notifyItemRemoved(index)
    }

    fun removeFooter(view: View) {
        val index = footerViews.indexOfValue(view)
        if (index < 0) return
        footerViews.removeAt(index)
        notifyItemRemoved(index + getHeaderCount() + getDataCount())
    }

    private fun isHeaderPosition(position: Int) = position < headerViews.size()

    private fun isFooterPosition(position: Int) = position >= (getHeaderCount() + getDataCount())

    fun getHeaderCount() = headerViews.size()

    fun getFooterCount() = footerViews.size()

    fun getDataCount() = items.size

    /**
     * Throws when the binder is not itself a View, including when it is null.
     */
    class ItemViewHolder<T : Any?>(itemBinder: ItemBinder<T>?) : RecyclerView.ViewHolder(itemBinder as? View ?: throw RuntimeException("item view must is view")) {
        var item: ItemBinder<T>? = itemBinder
    }
}
