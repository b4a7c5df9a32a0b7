/*
 * Builds the game user-center page URL from guest state, the bound third-party platforms and two
 * feature flags, added to the shared SDK query.
 */
package app.webview

import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType

internal class LoginPlatformUrl(
  private val isGuest: Boolean,
  private val bindPlats: List<TorvoVexWebviewThirdPartyType>,
  private val enableVnWebviewRealname: Boolean,
  private val enableDcRp: Boolean
) : SdkParamsUrl() {

  override fun buildUrl(): String {
    val urlParams = mapOf(
        "is_guest" to if (isGuest) "1" else "0",
        "bind_plat" to bindPlats.joinToString(",") { TorvoVexWebviewThirdPartyType.toProviderName(it) },
        "enable_vn_webview_realname" to if (enableVnWebviewRealname) "true" else "false",
        "enable_dc_rp" to if (enableDcRp) "1" else null,
    )

    val params = getParams(urlParams)
    return "$baseHost/${pathPrefix}login-platform/mobile.html?${params}#/game-user-center"
  }
}
