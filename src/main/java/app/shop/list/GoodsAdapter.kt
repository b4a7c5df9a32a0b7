/*
 * Feeds a RecyclerView with GameGoodItem rows, each drawn by a FloatPayGameGoodItemView built from
 * the view model's activity and the description-dialog callback. onCreateViewHolder builds and
 * styles the view, then onBindViewHolder pushes the item into it and attaches a click handler that
 * forwards the item to onItemClick. The list and both callbacks can be swapped through getter and
 * setter pairs, and one lastClickTime shared by every row throttles clicks across the whole list.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay2.PayViewModel
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import pay.view.FloatPayGameGoodItemView
import pay.view.GameGoodItemView

class GoodsAdapter(
    private val viewModel: PayViewModel,
    datas: List<GameGoodItem>,
    itemOnClick: (GameGoodItem) -> Unit,
    showDesDialogBlock: ((String, CharSequence, Int) -> Unit)
) : RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder>() {

    class GoodsViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_SPECIAL = 2
    }

    private var items = datas
    private var onItemClick = itemOnClick
    private var showDesDialog = showDesDialogBlock

    /**
     * Time of the last click that was passed on; it starts at 0, so the first click always passes
     * because the current epoch time is far above 500 ms.
     */
    private var lastClickTime: Long = 0L
    private val clickIntervalMillis: Long = 500

    override fun getItemCount(): Int = items.size

    /**
     * Every position maps to VIEW_TYPE_ITEM, so onCreateViewHolder takes its first branch.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        val good = items[position]
        if (holder.view is GameGoodItemView) {
            holder.view.setData(good)
        }
        // The handler reads onItemClick at click time, so a later setOnItemClickListener also
        // reaches rows already bound; with the 500 ms gap, clicks at 1000 and 1400 ms give one
        // call, and a click at 1501 ms gives another.
        holder.view.setClickListener {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - lastClickTime) > clickIntervalMillis) {
                lastClickTime = currentTime
                onItemClick(good)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view = when (viewType) {
            VIEW_TYPE_ITEM -> {
                FloatPayGameGoodItemView(viewModel.activity, showDesDialog)
            }

            else -> {
                FloatPayGameGoodItemView(viewModel.activity, showDesDialog)
            }
        }
        FontApplier.applyFont(view)
        return GoodsViewHolder(view)
    }

    fun getItems(): List<GameGoodItem> = items

    fun setItems(newItems: List<GameGoodItem>) {
        this.items = newItems
    }

    fun getOnItemClickListener(): (GameGoodItem) -> Unit = onItemClick

    fun setOnItemClickListener(listener: (GameGoodItem) -> Unit) {
        this.onItemClick = listener
    }

    fun getOnShowInfoListener(): (String, CharSequence, Int) -> Unit = showDesDialog

    /**
     * showDesDialog reaches a view only when the view is created, so a new listener affects only
     * views built afterward.
     */
    fun setOnShowInfoListener(listener: (String, CharSequence, Int) -> Unit) {
        this.showDesDialog = listener
    }
}
