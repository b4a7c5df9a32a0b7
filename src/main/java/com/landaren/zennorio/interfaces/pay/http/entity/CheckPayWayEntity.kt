/*
 * Models the pay_plats list of a pay-way check and turns it into PayWay entries through
 * getPayWays. A platform named weixin yields WECHAT_PAY and one named alipay yields ALI_PAY, each
 * carrying that platform's event. Platforms with any other name are dropped.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 *  检查支付方式
 */
public class CheckPayWayEntity {

  @Expose
  @SerializedName(value = "pay_plats")
  val payPlats: List<PayPlats> = listOf()

  /**
   * When m__m is set and redirects index 1, it replaces the whole mapping below.
   */
  fun getPayWays(): List<PayWay> {
    m__m?.let {
      if (it.isRedirect("-5953643e", 1)) {
        return it.invocationDispatch("-5953643e", 1, this, *arrayOf<Any?>()) as List<PayWay>
      }
    }
    val result = mutableListOf<PayWay>()
    for (plat in payPlats) {
      when (plat.name) {
        "weixin" -> {
          result.add(PayWay(WECHAT_PAY, plat.event))
        }
        "alipay" -> {
          result.add(PayWay(ALI_PAY, plat.event))
          // An alipay platform whose first pay_type is pcredit also adds HUA_BEI_PAY with no
          // event, so [alipay{pcredit}] gives [ALI_PAY, HUA_BEI_PAY].
          if (plat.payType.isNotEmpty()
            && plat.payType[0].name == "pcredit") {
            result.add(PayWay(HUA_BEI_PAY))
          }
        }
      }
    }
    return result
  }

  class PayPlats {
    val name: String = ""

    @Expose
    @SerializedName(value = "pay_type")
    val payType: List<PayType> = listOf()
    val event: PayPlatEvent = PayPlatEvent()
  }

  class PayPlatEvent {
    val key: String = ""
    val title: String = ""
    val content: String = ""
    /**
     * checked is the only event field that can change after parsing.
     */
    var checked: Boolean = false
  }

  class PayType {
    val name: String = ""

  }

  data class PayWay(
    val payWay: Int,
    val event: PayPlatEvent? = null
  )

  companion object {
    const val ALI_PAY = 1
    const val WECHAT_PAY = 2
    const val HUA_BEI_PAY = 3

    @JvmField var m__m: RuntimeDirector? = null
  }

}
