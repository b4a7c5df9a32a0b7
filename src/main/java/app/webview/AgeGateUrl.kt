/*
 * Builds the age-gate page URL: the payload and the stored age-gate type are added to the shared
 * SDK query, and the fragment value picks the in-page route after "#/".
 */
package app.webview

import account.manager.AgeGateManager
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment

internal class AgeGateUrl(
  private val ageGatePayload: String,
  private val urlFragment: AgeGateUrlFragment,
) : SdkParamsUrl() {

  override fun buildUrl(): String {
    val urlParams = mapOf(
      "ticket_payload" to ageGatePayload,
      "age_gate_type" to AgeGateManager.getAgeGateType().orEmpty()
    )

    val params = getParams(urlParams)
    return "$baseHost/${pathPrefix}login-platform/mobile.html?${params}#/${urlFragment.value}"
  }
}
