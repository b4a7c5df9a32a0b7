package app.webview

/**
 * A page of the account web platform that is opened by its route (the fragment), with the SDK's
 * params and the page's own.
 */
internal class AccountPageUrl(
  private val route: String,
  private val pageParams: Map<String, String?> = mapOf(),
) : SdkParamsUrl() {
  override fun buildUrl(): String {
    return "$baseHost/${pathPrefix}login-platform/mobile.html?${getParams(pageParams)}#/$route"
  }
}
