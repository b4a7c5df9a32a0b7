/*
 * Builds the same Twitter OAuth URL as the fixed variant, but the callback scheme comes from
 * rpcAppName, read once when the companion initializes.
 */
package app.webview

import app.env.TorvoVexInfo
import java.util.Locale

internal class TwitterSignInV2Url(
  private val messageId: String,
) : BaseUrl() {

  override fun buildUrl(): String {
    return "$baseHost/${pathPrefix}single-page/third-party-oauth.html?${buildQuery()}"
  }

  private fun buildQuery(): String {
    return mapOf(
      "route" to "twitter",
      "client_id" to TorvoVexInfo.twitterClientId,
      "response_type" to "code",
      "lang" to language,
      "callback_method" to "deeplink",
      "message_id" to messageId,
      "scope" to "users.read%20tweet.read",
      "scheme" to twitterScheme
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

    internal val twitterScheme: String = "torvinor${sanitizedAppId}://twitter"
  }
}
