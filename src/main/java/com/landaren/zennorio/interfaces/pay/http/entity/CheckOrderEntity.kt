/*
 * Carries an order check's status, amount, goods count and title, and reads status through four
 * predicates: 900 or 3 means successful, 901 timed out, 902 cancelled and 903 failed. Any other
 * status, including the default 0, makes all four return false. Each predicate first asks m__m,
 * when set, whether its index (8 to 11) redirects, and if so returns the dispatched result
 * instead.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

public class CheckOrderEntity {

  public var status: Int = 0

  public var amount: String = ""

  /**商品数量*/
  @Expose
  @SerializedName(value = "goods_num")
  public var productNumber: Int = 0

  /**商品名称*/
  @Expose
  @SerializedName(value = "goods_title")
  public var productName: String = ""

  companion object {
    @JvmField var m__m: RuntimeDirector? = null
  }

  public fun isSuccessful(): Boolean {
        m__m?.let {
            if (it.isRedirect("529fc5f9", 8)) {
                return it.invocationDispatch("529fc5f9", 8, this, *arrayOf<Any?>()) as Boolean
            }
        }
        // Two different codes both count as success here.
        return status == 900 || status == 3
    }

  public fun isTimeOut(): Boolean {
        m__m?.let {
            if (it.isRedirect("529fc5f9", 9)) {
                return it.invocationDispatch("529fc5f9", 9, this, *arrayOf<Any?>()) as Boolean
            }
        }
        return status == 901
    }

  public fun isCancel(): Boolean {
        m__m?.let {
            if (it.isRedirect("529fc5f9", 10)) {
                return it.invocationDispatch("529fc5f9", 10, this, *arrayOf<Any?>()) as Boolean
            }
        }
        return status == 902
    }

  public fun isFailed(): Boolean {
        m__m?.let {
            if (it.isRedirect("529fc5f9", 11)) {
                return it.invocationDispatch("529fc5f9", 11, this, *arrayOf<Any?>()) as Boolean
            }
        }
        return status == 903
    }
}
