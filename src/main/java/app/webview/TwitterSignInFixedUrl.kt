/*
 * Builds the Twitter OAuth page URL with a constant callback scheme, unlike the V2 variant; query
 * values are joined unencoded.
 */
package app.webview

import app.env.TorvoVexInfo

internal class TwitterSignInFixedUrl(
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
      "scheme" to twitterSchemeConst
    ).buildQuery(encode = false)
  }

  companion object {
    internal const val twitterSchemeConst: String = "combosdkhoyolabuitwitter://twitter"
  }
}
