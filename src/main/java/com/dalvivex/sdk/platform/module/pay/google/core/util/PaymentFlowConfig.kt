/*
 * Picks a payment flow and billing program number for a store country from two remote config
 * entries, `enable_billing_programs` and `enable_web_checkout`, which are fetched from
 * ConfigCenter and parsed again on every access. `resolve` scans the programs array for the first
 * entry whose `countries` list holds the country, ignoring case. An enabled web checkout object
 * then overrides that flow but keeps the matched program. Parse failures are logged and treated as
 * absent entries, so the fallback is GPB with no program.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.utils.JSONHelper
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

public object PaymentFlowConfig {
  public const val TAG: String = "PaymentFlowConfig"

  public const val FLOW_GPB: String = "gpb"

  public const val FLOW_USER_CHOICE_BILLING: String = "user_choice_billing"

  public const val FLOW_EXTERNAL_OFFERS: String = "external_offers"

  public const val FLOW_EXTERNAL_PAYMENTS: String = "external_payments"

  public const val FLOW_WEB_CHECKOUT: String = "web_checkout"

  public const val DEFAULT_TIMEOUT_SECONDS: Int = 5

  public const val USER_CHOICE_BILLING_SENTINEL: Int = -1

  /**
   * Example: "us" with config [{"countries":["US"],"flow":"external_offers"}] and web checkout off
   * gives FlowRule("external_offers", 3). A matched flow string is returned as written even when
   * `toFlowRule` does not know it, in which case the program is null.
   */
  public fun resolve(storeCountry: String?): FlowRule {
    var matchedFlow: String? = null
    var matchedProgram: Int? = null
    val countryCode = storeCountry?.uppercase(Locale.ROOT)
    // The billing programs config is only read when a country is given
    val programs = if (countryCode != null) billingProgramsArray else null
    if (programs != null) {
      for (i in 0 until programs.length()) {
        // Entries that are not objects, or that have no `countries` array, are skipped rather than
        // failing the scan.
        val obj = programs.optJSONObject(i) ?: continue
        val countries = obj.optJSONArray("countries") ?: continue
        if (countryCode != null && containsCountry(countries, countryCode)) {
          // An entry without a `flow` key counts as GPB.
          matchedFlow = obj.optString("flow", FLOW_GPB)
          val bpRule = toFlowRule(matchedFlow!!)
          matchedProgram = bpRule.billingProgram
          LogUtils.d("PaymentFlowConfig: $countryCode matched billing program rule -> $matchedFlow")
          // The first matching entry wins, so later entries listing the same country are ignored.
          break
        }
      }
    }
    // This is checked after the scan, so the program survives: matching external_payments with web
    // checkout on yields FlowRule("web_checkout", 4). A null country still gets web checkout, with
    // a null program.
    if (isWebCheckoutEnabled) {
      LogUtils.d("PaymentFlowConfig: web_checkout enabled, billingProgram=$matchedProgram")
      return FlowRule(FLOW_WEB_CHECKOUT, matchedProgram)
    }
    if (matchedFlow != null) {
      return FlowRule(matchedFlow, matchedProgram)
    }
    LogUtils.d("PaymentFlowConfig: No match, GPB")
    return toFlowRule(FLOW_GPB)
  }

  /**
   * False when the entry is missing, cannot be parsed, or has no `enabled` key.
   */
  public val isWebCheckoutEnabled: Boolean
    get() {
      val checkoutConfig = webCheckoutJson ?: return false
      return checkoutConfig.optBoolean("enabled", false)
    }

  public val timeoutSeconds: Int
    get() {
      val checkoutConfig = webCheckoutJson ?: return DEFAULT_TIMEOUT_SECONDS
      return checkoutConfig.optInt("timeout_seconds", DEFAULT_TIMEOUT_SECONDS)
    }

  /**
   * Any unrecognised string falls back to GPB with no program.
   */
  private fun toFlowRule(flowString: String): FlowRule = when (flowString) {
    FLOW_USER_CHOICE_BILLING -> {
        FlowRule("user_choice_billing", USER_CHOICE_BILLING_SENTINEL)
    }
    FLOW_EXTERNAL_OFFERS -> {
        FlowRule("external_offers", 3)
    }
    FLOW_EXTERNAL_PAYMENTS -> {
        FlowRule("external_payments", 4)
    }
    FLOW_GPB -> {
        FlowRule(FLOW_GPB, null)
    }
    FLOW_WEB_CHECKOUT -> {
        FlowRule(FLOW_WEB_CHECKOUT, null)
    }
    else -> {
        FlowRule(FLOW_GPB, null)
    }
  }

  private fun containsCountry(array: JSONArray, countryCode: String): Boolean {
    for (i in 0 until array.length()) {
      // Non-string or null elements do not match; the config codes are uppercased with the root
      // locale, like the input.
      val code = array.optString(i)
      if (code.uppercase(Locale.ROOT) == countryCode) return true
    }
    return false
  }

  private val billingProgramsArray: JSONArray?
    get() {
      val config = ConfigCenter.prodConfig().config
      val rawValue = config.get("enable_billing_programs")
      return rawValue?.let {
        try {
          // The stored value is serialized to a JSON string and parsed again as an array, so a
          // value that is not an array throws and yields null.
          JSONArray(JSONHelper.toJSONString(it))
        } catch (e: Exception) {
          LogUtils.e("PaymentFlowConfig: enable_billing_programs parse failed: ${e.message}")
          null
        }
      }
    }

  private val webCheckoutJson: JSONObject?
    get() {
      val config = ConfigCenter.prodConfig().config
      val rawValue = config.get("enable_web_checkout")
      return rawValue?.let {
        try {
          // Same approach as `billingProgramsArray`, but it expects an object.
          JSONObject(JSONHelper.toJSONString(it))
        } catch (e: Exception) {
          LogUtils.e("PaymentFlowConfig: enable_web_checkout parse failed: ${e.message}")
          null
        }
      }
    }

  public data class FlowRule(
    public val flow: String,
    public val billingProgram: Int?,
  )
}
