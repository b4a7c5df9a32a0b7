/*
 * Handles a failed ticket-info query, with two retry paths through
 * EnqueueTaskHelper.scheduleTicketQuery. Code -999 is retried while ticketInfoRetryCount stays
 * below a limit read from Box. Code -1000 is retried up to 24 times, counted in retestCount.
 * Anything else resets the query and reports to onError, with a fallback message when msg is
 * empty.
 */
package V3

import app.log.SoraLog
import android.content.Context
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.language2.LanguageManager

class TicketInfoRetryHandler(
    private val context: Context,
    private val launchInfo: LaunchInfo,
    private val onSuccess: (DispatchResp) -> Unit,
    private val onError: (Int, String) -> Unit
) : (Int, String, Throwable) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(code: Int, msg: String, items: Throwable) {
        if (runtimeDirector?.isRedirect("49bac37b", 0) == true) {
            runtimeDirector?.invocationDispatch("49bac37b", 0, this, code, msg, items)
            return
        }
        val retryCount = Box.getInt(
            "get_dispatch_ticket_info_retry_times",
            0
        ).run {
            // A negative setting is clamped to 0, and a limit of 0 means a -999 never retries.
            if (this < 0) {
                0
            } else {
                this
            }
        }
        if (code == -999) {
            if (EnqueueTaskHelper.ticketInfoRetryCount < retryCount) {
                // 重试，最多 retryCount 次
                EnqueueTaskHelper.scheduleTicketQuery(
                    context,
                    EnqueueTaskHelper.queryInterval,
                    EnqueueTaskHelper.ticket,
                    launchInfo,
                    onSuccess,
                    onError,
                    true
                )
                return
            } else {
                msg.showToast()
            }
        }
        // Reached by a -999 that has used up its retries and by every other code.
        EnqueueTaskHelper.resetTicketQuery()
        // retestCount advances before scheduling, so counts 0 through 23 each allow one more try;
        // this path passes false as the last argument, unlike the -999 path.
        if (code == -1000 && EnqueueTaskHelper.retestCount < 24) {
            SoraLog.debug("getDispatchTicketInfo: ERROR_QUERY_LIMITED retry, gCurrentGetTicketInfoLimitedRetryTimes = ${EnqueueTaskHelper.retestCount}")
            // 请求被限流时再次重试
            EnqueueTaskHelper.retestCount++
            EnqueueTaskHelper.scheduleTicketQuery(
                context,
                EnqueueTaskHelper.queryInterval,
                EnqueueTaskHelper.ticket,
                launchInfo,
                onSuccess,
                onError,
                false
            )
            return
        }
        EnqueueTaskHelper.retestCount = 0
        var errorCode = code
        // Only -1000 keeps its code; all other codes, -999 included, are reported as -65522, so
        // for example 500 becomes -65522.
        if (code != -1000) {
            errorCode = -65522
        }
        onError(errorCode, msg.ifEmpty { LanguageManager.getString("content_enqueue_failed") })
    }
}
