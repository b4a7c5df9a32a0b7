package pay.view

import android.view.View
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

/** A view of the pay panel's conventional-goods list that shows one item (PayItemAdapter binds it). */
interface PayItemDisplay {

    val view: View

    fun setData(bean: PayItemBean)
}
