/*
 * Binds GameGoodItem entries to FloatPayGameGoodItemViewV2 rows in a RecyclerView that has a
 * single view type. Each created view receives the description-dialog callback and the app font.
 * Each bind passes the item in when the view is a GameGoodItemView and installs a throttled click
 * handler that calls onItemClick. One lastClickTime serves all rows, so a click on any row blocks
 * every row for the next 500 ms.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay2.PayViewModel
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import pay.view.FloatPayGameGoodItemViewV2
import pay.view.GameGoodItemView

class GoodsListAdapter(
    private val viewModel: PayViewModel,
    datas: List<GameGoodItem>,
    itemOnClick: (GameGoodItem) -> Unit,
    showDesDialogBlock: ((String, CharSequence, Int) -> Unit)
) : RecyclerView.Adapter<GoodsListAdapter.GoodsListViewHolder>() {


    class GoodsListViewHolder(val view: View) : RecyclerView.ViewHolder(view)


    private var items = datas
    private var onItemClick = itemOnClick
    private var showDesDialog = showDesDialogBlock

    private var lastClickTime: Long = 0L
    private val clickIntervalMillis: Long = 500

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GoodsListViewHolder, position: Int) {
        val good = items[position]
        if (holder.view is GameGoodItemView) {
            holder.view.setData(good)
        }
        // Only a gap strictly above 500 ms passes, so clicks at 2000 and 2500 ms yield one call;
        // onItemClick is looked up at click time, while good is the item fixed at bind time.
        holder.view.setClickListener {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - lastClickTime) > clickIntervalMillis) {
                lastClickTime = currentTime
                onItemClick(good)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsListViewHolder {
        val view =  FloatPayGameGoodItemViewV2(viewModel.activity, showDesDialog)
        FontApplier.applyFont(view)
        return GoodsListViewHolder(view)
    }

    fun getItems(): List<GameGoodItem> = items

    /**
     * Swaps the list that getItemCount and onBindViewHolder read; no change notification is sent
     * here.
     */
    fun setItems(newItems: List<GameGoodItem>) {
        this.items = newItems
    }

    fun getOnItemClickListener(): (GameGoodItem) -> Unit = onItemClick

    fun setOnItemClickListener(listener: (GameGoodItem) -> Unit) {
        this.onItemClick = listener
    }

    fun getOnShowInfoListener(): (String, CharSequence, Int) -> Unit = showDesDialog

    fun setOnShowInfoListener(listener: (String, CharSequence, Int) -> Unit) {
        this.showDesDialog = listener
    }
}
