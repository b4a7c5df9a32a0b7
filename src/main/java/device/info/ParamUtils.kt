package device.info

import java.net.URLEncoder

/**
 * Turns collected device values into report parameters.
 */
object ParamUtils {
    /** A missing value becomes an empty parameter; others are URL-encoded. */
    fun encode(value: String?): String = if (value == null) "" else URLEncoder.encode(value, "UTF-8")

    fun isEmptyValue(value: String?): Boolean = value.isNullOrBlank()

    fun safeValue(value: String?): String = value ?: ""
}
