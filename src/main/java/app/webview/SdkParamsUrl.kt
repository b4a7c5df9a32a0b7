/*
 * Assembles the query shared by SDK webview pages: language, app identity, client type, theme,
 * game biz and SDK version, read fresh from TorvoVexInfo on each call. Subclass params are then
 * merged over these defaults, and joinParams encodes the values.
 */
package app.webview

import android.content.res.Configuration
import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import torvovex.common.VersionUtils

internal sealed class SdkParamsUrl : BaseUrl() {

  fun getParams(customParams: Map<String, String?> = mapOf()): String {
    val urlParams =
      mutableMapOf<String, String?>(
        "lang" to language,
        "app_id" to appId,
        "app_version" to appVersion,
        "client_type" to clientType,
        "theme" to theme,
        "game_biz" to gameBiz,
        "sdk_version" to VersionUtils.getSdkVersion(),
      )
    // A custom entry replaces the default with the same key, and a custom null removes that
    // default, since joinParams skips null and empty values.
    urlParams.putAll(customParams)

    return urlParams.joinParams()
  }

  val appId: String
    get() = TorvoVexInfo.appId

  val appVersion: String
    get() = TorvoVexInfo.appVersion

  val clientType: String
    get() = TorvoVexInfo.clientType.toString()

  val gameBiz: String
    get() = TorvoVexInfo.gameBiz

  val theme: String
    get() = run {
      val pinfo = TorvoVexInfo
      when (pinfo.product) {
        LandaDorProducts.HOYOLAB -> {
          // For HOYOLAB the theme follows system night mode, so night gives
          // WebviewTheme.DARK.value, "-", then the product name; a null context counts as light.
          // Other products use the configured webviewTheme.
          val isDark = (pinfo.appContext?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
          val mode = if (isDark) WebviewTheme.DARK.value else WebviewTheme.LIGHT.value
          "$mode-${LandaDorProducts.HOYOLAB.productName}"
        }
        else -> {
          "${pinfo.webviewTheme.value}-${pinfo.product.productName}"
        }
      }
    }
}
