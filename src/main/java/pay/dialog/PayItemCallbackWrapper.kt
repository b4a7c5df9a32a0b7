/*
 * Adapts a PayItemBean callback as a function object. Both invoke and onPayItemSelected pass the
 * bean straight through to it.
 */
package pay.dialog

import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class PayItemCallbackWrapper(
    private val callback: (PayItemBean) -> Unit
) : ((PayItemBean) -> Unit) {

    override fun invoke(payItemBean: PayItemBean) {
        onPayItemSelected(payItemBean)
    }

    fun onPayItemSelected(payItemBean: PayItemBean) {
        callback.invoke(payItemBean)
    }

}
