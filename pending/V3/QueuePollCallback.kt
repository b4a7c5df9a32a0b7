/*
 * Runs on each polling tick for one queue ticket and requests fresh ticket info only while that
 * ticket is still the active one in EnqueueTaskHelper. Ticks that arrive after enqueuing has
 * stopped, or after the ticket has been replaced, return silently. A logged-out user gets
 * onError(0, "") instead of a request. The tick value itself is never read.
 */
package V3

import android.content.Context
import app.input.UserSession
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class QueuePollCallback(
    private val ticket: String,
    private val onError: (Int, String?) -> Unit,
    private val countRetry: Boolean,
    private val context: Context,
    private val launchInfo: LaunchInfo,
    private val onSuccess: (DispatchResp) -> Unit,
) : (Long) -> Unit {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(tick: Long) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-51c2d80a", 0)) {
            runtimeDirector.invocationDispatch("-51c2d80a", 0, this, tick)
            return
        }

        // Ticks from a queue ticket that is no longer current are ignored
        if (!EnqueueTaskHelper.enqueuing || ticket != EnqueueTaskHelper.ticket) return
        if (!UserSession.isLoggedIn()) {
            onError(0, "")
            return
        }
        // With countRetry set, pendingEntry rises by one for each tick that passes the checks
        // above.
        if (countRetry) EnqueueTaskHelper.pendingEntry++

        with(EnqueueTaskHelper) {
            // Results go straight to the onSuccess and onError given at construction.
            requestTicketInfoStatic(context, ticket, launchInfo, onSuccess, onError)
        }
    }

}
