package kibana

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * The time formats of a record: the local record time and the UTC timestamp.
 */
internal object DateFormats {
    fun recordLogTime(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun timestamp(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}
