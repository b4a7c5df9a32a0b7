/*
 * Shows PayItemBean entries in a RecyclerView and reports a tapped entry through onItemClick.
 * onCreateViewHolder picks the row view from the view type. onBindViewHolder hands the bean to
 * views that are PayItemDisplay and attaches a click handler. That handler is throttled by one
 * lastClickTime shared across all rows. There is no description callback here, so views are built
 * from the activity alone.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay2.PayViewModel
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import pay.view.FloatPayItemView
import pay.view.NewsItemView
import pay.view.PayItemDisplay

class PayItemAdapter(
    private val viewModel: PayViewModel,
    datas: List<PayItemBean>,
    itemOnClick: (PayItemBean) -> Unit
) : RecyclerView.Adapter<PayItemAdapter.PayItemViewHolder>() {

    class PayItemViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_SPECIAL = 2
    }

    private var items = datas
    private var onItemClick = itemOnClick


    private var lastClickTime: Long = 0L
    private val clickIntervalMillis: Long = 500
    override fun getItemCount(): Int = items.size

    /**
     * Returns VIEW_TYPE_ITEM for every position, whatever the bean holds.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: PayItemViewHolder, position: Int) {
        val bean = items[position]
        if (holder.view is PayItemDisplay) {
            holder.view.setData(bean)
        }
        // A click is passed on only when more than 500 ms have passed since the last passed click
        // on any row; for example, clicks at 3000 and 3300 ms yield one call.
        holder.view.setClickListener {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - lastClickTime) > clickIntervalMillis) {
                lastClickTime = currentTime
                onItemClick(bean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayItemViewHolder {
        // Any type other than VIEW_TYPE_SPECIAL, unknown values included, gets a FloatPayItemView.
        val view = when (viewType) {
            VIEW_TYPE_SPECIAL -> {
                NewsItemView(viewModel.activity)
            }

            else -> {
                FloatPayItemView(viewModel.activity)
            }
        }
        // FontApplier runs only on the FloatPayItemView branch; a NewsItemView is left as
        // constructed.
        if(viewType!=VIEW_TYPE_SPECIAL){
            FontApplier.applyFont(view)
        }

        return PayItemViewHolder(view)
    }

    fun getItems(): List<PayItemBean> = items

    fun setItems(newItems: List<PayItemBean>) {
        this.items = newItems
    }

    fun getOnItemClickListener(): (PayItemBean) -> Unit = onItemClick

    fun setOnItemClickListener(listener: (PayItemBean) -> Unit) {
        this.onItemClick = listener
    }

}
