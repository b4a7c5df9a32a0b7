package runtime.support

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times and notices of the debug panel's log pages. */
object TimeFormat {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    fun formatMillis(millis: Long): String = SimpleDateFormat(PATTERN, Locale.US).format(Date(millis))

    fun formatSeconds(seconds: Long): String = formatMillis(seconds * 1000)

    /** A record's time (milliseconds). */
    fun formatTime(millis: Long): String = formatMillis(millis)

    /** Called from a crashing thread: one with no looper has its toast made on the main one. */
    fun showToast(text: String, context: Context) {
        if (Looper.myLooper() != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
