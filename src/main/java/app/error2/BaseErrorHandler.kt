package app.error2

import app.language2.LanguageManager
import app.log.SoraLog
import com.landaren.zennorio.commonlib.utils.showToast
import io.reactivex.functions.Consumer

/**
 * The error consumer of the app's API calls. An [ApiException2] (a reply whose return code is not
 * 0) goes to [onApiExceptionCall]; any other error (no network, a timeout, an unreadable reply) is
 * logged, shown as the common network toast when [showToast] is set, and handed to mBlock as
 * [NET_ERROR] with an empty message.
 */
abstract class BaseErrorHandler(
    private val showToast: Boolean = true,
    private val mBlock: (Int, String, Throwable) -> Unit
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        if (e is ApiException2) {
            onApiExceptionCall(e)
            return
        }
        logError(e)
        if (showToast) {
            showToast(LanguageManager.getString("net_error_message_toast"))
        }
        mBlock(NET_ERROR, "", e)
    }

    protected abstract fun onApiExceptionCall(e: ApiException2)

    protected open fun logError(e: Throwable) {
        SoraLog.error("api error: $e")
    }

    companion object {
        const val NET_ERROR = -999
    }
}
