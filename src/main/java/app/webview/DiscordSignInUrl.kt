/*
 * Builds the Discord OAuth page URL; the query values are joined unencoded, and the deeplink
 * scheme is built once, from rpcAppName, when the companion initializes.
 */
package app.webview

import app.env.TorvoVexInfo
import java.util.Locale

internal class DiscordSignInUrl(
  private val messageId: String,
  private val scope: String,
) : BaseUrl() {

  override fun buildUrl(): String {
    return "$baseHost/${pathPrefix}single-page/third-party-oauth.html?${buildQuery()}"
  }

  fun buildQuery(): String {
    return mapOf(
      "route" to "discord",
      "client_id" to TorvoVexInfo.discordClientId,
      "response_type" to "code",
      "lang" to language,
      "callback_method" to "deeplink",
      "message_id" to messageId,
      "scope" to scope,
      "scheme" to discordScheme
    ).buildQuery(encode = false)
  }

  companion object {
    // scheme 名称只保留字母和数字，且须以字母开头，否则为空
    private val sanitizedAppId: String =
      TorvoVexInfo.rpcAppName
        .takeIf { it.isNotEmpty() }
        ?.replace(Regex("[^A-Za-z0-9]"), "")
        ?.takeIf { it.isNotEmpty() }
        ?.takeIf { it.first().isLetter() }
        ?.lowercase(Locale.ENGLISH).orEmpty()

    internal val discordScheme: String = "torvinor${sanitizedAppId}://discord"
  }
}
