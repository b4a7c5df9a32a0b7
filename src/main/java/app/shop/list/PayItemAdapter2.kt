/*
 * Shows PayItemBean items as FloatPayItemView2 rows in a RecyclerView and forwards row taps to
 * itemOnClick. One lastClickTime is shared by all rows, so a tap on any row within 500 ms of the
 * last accepted tap is dropped.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.pay2.PayViewModel
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import pay.view.FloatPayItemView2
import pay.view.PayItemDisplay

class PayItemAdapter2(
    private val viewModel: PayViewModel,
    var datas: List<PayItemBean>,
    var itemOnClick: (PayItemBean) -> Unit )
    : RecyclerView.Adapter<PayItemAdapter2.PayItemViewHolder>()
{
    private var lastClickTime = 0L
    private val clickInterval = 500L // 500毫秒内不允许连续点击
    override fun getItemCount(): Int {

        return datas.size
    }

    override fun onBindViewHolder(holder: PayItemViewHolder, position: Int) {
        val item = datas[position]
        // A view not implementing PayItemDisplay gets no data but still receives the click
        // listener.
        when(holder.view){
            is PayItemDisplay -> holder.view.setData(item)
        }
        holder.view.setClickListener {
            val currentTime = System.currentTimeMillis()
            // After an accepted tap at 1000 ms, a tap at 1400 gives 400, which is not above 500,
            // so it is ignored. A tap at 1501 gives 501 and fires.
            if (currentTime - lastClickTime > clickInterval) {
                lastClickTime = currentTime
                itemOnClick(item)
            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int): PayItemViewHolder {
        // Each row is built with viewModel.activity as context, and viewType is ignored.
        val view = FloatPayItemView2(viewModel.activity)
        FontApplier.applyFont(view)
        return PayItemViewHolder(view)
    }

    class PayItemViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view)



}
