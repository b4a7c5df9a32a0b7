/*
 * Holds a payment outcome: its type, order number, optional message and a window-focus-check flag;
 * Serializable, and toString prints all four fields.
 */
package app.pay2

import com.landaren.gamecloud.pay.module.Type
import java.io.Serializable

/**
 * 支付结果对象
 */
data class PayResult2(

        val type: Type,

        val orderNo: String,

        val message: String? = "",
        val needWindowFocusCheck: Boolean = false
) : Serializable {

  override fun toString(): String {
    return "PayResultBean(type=$type, orderNo=$orderNo, message=$message, needWindowFocusCheck=$needWindowFocusCheck)"
  }
}
