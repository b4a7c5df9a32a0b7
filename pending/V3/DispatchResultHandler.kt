/*
 * Handles a dispatch response by branching on its result_code string, matched against the names of
 * DispatchResultCode entries. Maintenance and unavailable results report through
 * EnqueueTaskHelper.errorCallback and show a non-cancelable MessageRemarkDialog. A
 * switch-unavailable result shows a toast and resets the queue dialog. A finished result passes
 * the response data to successCallback and records a tracking event. Any other code that carries
 * queue info refreshes the queue dialog, schedules the next ticket query and tracks the queue
 * state, so it needs EnqueueTaskHelper's ticket, callbacks and launchInfo to be set before this
 * handler runs.
 */
package V3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.track.trackAction
import com.landaren.zennorio.commonlib.bean.BaseBean
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerQueueAction
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Callable as a (BaseBean<DispatchResp>) -> Unit callback; activity hosts the dialogs, while
 * launchInfo and the optional dispatchQueueInfo supply the tracking fields.
 */
class DispatchResultHandler(
    private val activity: AppCompatActivity,
    private val launchInfo: LaunchInfo,
    private val dispatchQueueInfo: DispatchQueueInfo?,
    private val context: Context,
) : (BaseBean<DispatchResp>) -> Unit {
    companion object {
        /**
         * Shared by every instance; while it is null, handleDispatchResult always runs its own
         * branching.
         */
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(p1: BaseBean<DispatchResp>) {
        handleDispatchResult(p1)
    }

    private fun handleDispatchResult(bean: BaseBean<DispatchResp>) {
        val runtimeDirector = runtimeDirector
        // When a director is set and reports a redirect for this key and index, the call is
        // forwarded with this instance and the bean, and the branching below is skipped.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-79c3cb33", 0)) {
            runtimeDirector.invocationDispatch("-79c3cb33", 0, this, bean)
            return
        }

        // result_code is a string, so it is compared with enum entry names; a code matching none
        // of them falls to the else branch.
        when (bean.data.result_code) {
            DispatchResultCode.MAINTENANCE.name -> {
                // The error is reported first, with code 0 and an empty message; the dialog then
                // uses the server's maintenance text when present and localized fallback texts
                // otherwise.
                EnqueueTaskHelper.errorCallback?.invoke(0, "")
                bean.data.maintenance_info?.let {
                    MessageRemarkDialog(activity).apply {
                        setCancelVisibleFlag(false)
                        this.setTitleRaw(it.title)
                        this.setMessage(it.content)
                        setCancelable(false)
                        show()
                    }
                } ?: run {
                    MessageRemarkDialog(activity).apply {
                        setCancelable(false)
                        setCancelVisibleFlag(false)
                        setTitleRaw(LanguageManager.getText("launch_game_error"))
                        setMessage(LanguageManager.getText("zennorio_queue_maintenance"))
                        setEnsureText(LanguageManager.getText("ok"))
                        show()
                    }
                }
                // Runs after either maintenance dialog is shown.
                EnqueueTaskHelper.stopEstimateTimer()
            }

            DispatchResultCode.UNAVAILABLE.name -> {
                // Unlike the maintenance branch, this branch leaves the estimate timer running.
                EnqueueTaskHelper.errorCallback?.invoke(-65524, "")
                MessageRemarkDialog(activity).apply {
                    setTitleRaw(LanguageManager.getText("title_launch_game_unavailable"))
                    setMessage(LanguageManager.getText("zennorio_queue_tip"))
                    setEnsureText(LanguageManager.getText("ok"))
                    setCancelVisibleFlag(false)
                    setCancelable(false)
                    show()
                }
            }

            DispatchResultCode.SWITCH_UNAVAILABLE.name -> {
                showToast(LanguageManager.getText("toast_switch_queue_switch_unavailable"))
                // This is the same dialog reset used when a switch attempt returns the old ticket.
                EnqueueTaskHelper.updateQueueDialogStatic(false, null)
            }

            DispatchResultCode.FINISHED.name -> {
                // The data reaches successCallback before tracking; the queue fields come from
                // dispatchQueueInfo, falling back to empty strings and zeros when it or a field is
                // null.
                EnqueueTaskHelper.successCallback?.invoke(bean.data)
                // cost_time is elapsed whole seconds since lastEnqueueTime, for example 95,400 ms
                // divided by 1000 gives 95.
                trackAction(
                    ActionType.PLAYER_QUEUE_ACTION,
                    TrackPlayerQueueAction(
                        trans_no = launchInfo.transNo,
                        game_series = "hk4e_global",
                        cloud_type = WalletDataCenter.getCloudType(),
                        node_id = dispatchQueueInfo?.node_id.orEmpty(),
                        is_first_launch = WalletDataCenter.getStartTime(),
                        fail_times = WalletDataCenter.getFailCount(),
                        queue_type = dispatchQueueInfo?.queue_type.orEmpty(),
                        branch_queue_len = dispatchQueueInfo?.branch_queue_len ?: 0,
                        cost_time = (System.currentTimeMillis() - EnqueueTaskHelper.lastEnqueueTime) / 1000,
                        queue_length = dispatchQueueInfo?.queue_length ?: 0,
                        waiting_time_min = dispatchQueueInfo?.waiting_time_min ?: 0.0f,
                        2,
                    )
                )
            }

            else -> {
                // Without queue_info this branch does nothing: no callback, no dialog and no
                // further poll.
                bean.data.queue_info?.let { queueInfo ->
                    // The same ticket coming back means the queue switch did not happen
                    if (queueInfo.ticket == EnqueueTaskHelper.ticket) {
                        showToast(LanguageManager.getText("toast_switch_queue_failed"))
                        EnqueueTaskHelper.updateQueueDialogStatic(false, null)
                    } else {
                        // A different ticket stops the estimate timer and refreshes the dialog
                        // with the new queue info.
                        EnqueueTaskHelper.stopEstimateTimer()
                        EnqueueTaskHelper.updateQueueDialogStatic(true, queueInfo)
                    }

                    // Polling is rescheduled in both cases with queryInterval and
                    // queueInfo.ticket; the !! calls require EnqueueTaskHelper.launchInfo and both
                    // callbacks to be non-null here.
                    EnqueueTaskHelper.scheduleTicketQueryStatic(
                        context,
                        EnqueueTaskHelper.queryInterval, queueInfo.ticket,
                        launchInfo = EnqueueTaskHelper.launchInfo!!,
                        EnqueueTaskHelper.successCallback!!,
                        EnqueueTaskHelper.errorCallback!!
                    )

                    // This event takes its queue fields from the fresh queueInfo rather than from
                    // dispatchQueueInfo.
                    trackAction(
                        ActionType.PLAYER_QUEUE_ACTION,
                        TrackPlayerQueueAction(
                            trans_no = launchInfo.transNo,
                            game_series = "hk4e_global",
                            cloud_type = WalletDataCenter.getCloudType(),
                            node_id = queueInfo.node_id,
                            is_first_launch = WalletDataCenter.getStartTime(),
                            fail_times = WalletDataCenter.getFailCount(),
                            queue_type = queueInfo.queue_type,
                            branch_queue_len = queueInfo.branch_queue_len,
                            cost_time = (System.currentTimeMillis() - EnqueueTaskHelper.lastEnqueueTime) / 1000,
                            queue_length = queueInfo.queue_length,
                            waiting_time_min = queueInfo.waiting_time_min,
                            2,
                        )
                    )
                }
            }
        }
    }

}
