/*
 * Runs on each queue progress tick: it marks queueing as true in the live data, refreshes the
 * enqueue service progress with rank, length and waiting time while that service is not idle, then
 * sends a player queue action log built from the dispatch info, the launch info and the wallet
 * data center. When runtimeDirector is set and reports a redirect, invocationDispatch handles the
 * whole call instead.
 */
package V3

import android.content.Context
import com.landaren.zennorio.commonlib.service.EnqueueService
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerQueueAction
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.input.WalletDataCenter
import app.track.sendLog
import Shared.EmptyArgs

/**
 * 队列进度跟踪
 */
class QueueProgressTracker(
    private val context: Context,
    private val info: DispatchQueueInfo,
    private val launchInfo: LaunchInfo,
) : () -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector?.isRedirect("-a05b966", 0) == true) {
            runtimeDirector?.invocationDispatch("-a05b966", 0, this, *EmptyArgs.EMPTY)
            return
        }
        // Queueing is marked true on every progress tick, before the notification update and the
        // log.
        EnqueueTaskHelper.getQueueingLiveData().postValue(true)

        // Progress is pushed only while the service is not idle. queued_progress_display must be
        // non-null here, or the !! throws.
        if (!EnqueueService.isIdle()) {
            // The last argument reads the queueing live data back and falls back to false when it
            // holds no value.
            EnqueueService.updateProgress(
                context,
                info.queued_progress_display!!,
                info.waitingTimeStr,
                info.queue_rank,
                info.queue_length,
                EnqueueTaskHelper.getQueueingLiveData().value ?: false
            )
        }
        // 上报排队状态
        // 最新队列位置变动打点
        val now = System.currentTimeMillis()
        val walletDataCenter = WalletDataCenter
        // The elapsed field is whole seconds since lastEnqueueTime, cut down by integer division,
        // so 2500 ms gives 2.
        ActionType.PLAYER_QUEUE_ACTION.sendLog(TrackPlayerQueueAction(
                launchInfo.transNo,
                "hk4e_global",
                walletDataCenter.getCloudType(),
                info.node_id,
                walletDataCenter.getStartTime(),
                walletDataCenter.getFailCount(),
                info.queue_type,
                info.branch_queue_len,
                (now - EnqueueTaskHelper.lastEnqueueTime) / 1000,
                info.queue_length,
                info.waiting_time_min,
                1,
            )
        )
    }
}
