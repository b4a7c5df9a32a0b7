/*
 * Joins map entries into a query string of key=value pairs separated by "&", URL-encoding values
 * when asked; buildQuery only forwards to joinParams with an explicit encode flag.
 */
package app.webview

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

internal fun Map<out String, String?>.buildQuery(encode: Boolean): String {
  return this.joinParams(encode)
}

internal fun Map<out String, String?>.joinParams(encode: Boolean = true): String {
  val sb = StringBuilder()
  this.keys.forEach {
    val value = this[it]
    // Null and empty values are skipped, so they never produce a bare "key=" pair.
    if (value.isNullOrEmpty()) return@forEach
    val valueEncode = if (encode) {
      value.encodeValue()
    } else value

    sb.append("&")
    sb.append(it)
    sb.append("=")
    sb.append(valueEncode)
  }

  // Drops the leading "&"; keys go in as-is, so {a=1, b=null, c="x y"} encoded gives "a=1&c=x+y".
  return sb.substring(1)
}

// 参数的value值需要参数编码。
private fun String.encodeValue(): String {
  return try {
    URLEncoder.encode(this, "utf-8")
  } catch (e: UnsupportedEncodingException) {
    this
  }
}
