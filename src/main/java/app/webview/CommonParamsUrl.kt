/*
 * Adds fixed header, footer and sidebar hide flags plus the language, then the caller's params,
 * which replace any clashing key; values are URL-encoded.
 */
package app.webview

internal sealed class CommonParamsUrl : BaseUrl() {

  fun getParams(customParams: Map<String, String> = mapOf()): String {
    val urlParams =
      mutableMapOf(
        "hide_back" to "1",
        "hide_header" to "1",
        "hide_sidebar" to "1",
        "hide_footer" to "1",
        "lang" to language
      )
    urlParams.putAll(customParams)
    return urlParams.joinParams()
  }
}
