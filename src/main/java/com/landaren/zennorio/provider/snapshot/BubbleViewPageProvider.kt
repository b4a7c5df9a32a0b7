/*
 * Shows floating-ball bubbles and queue floating views on a host activity so they can be
 * snapshotted, choosing the path by the prefix of the "l10nKey" parameter. openPage resets state,
 * records the decor view as host and dispatches to one of three paths. Each path posts its work to
 * the decor view. The queue paths set isQueueFloating so closePage knows which manager to tear
 * down. closePage removes pending runnables and releases the views, and snapshotScanRoots yields a
 * view only after the queue-rank path has run.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import floating.FloatingRegistry
import app.language2.LanguageManager
import V3.FloatingEnqueueManager
import res.R

@Route(path = "/bubbleView/bubbleView", name = "BubbleViewPageProvider")
class BubbleViewPageProvider : IPageProvider {

    companion object {
        @Deprecated("仅用于快照排队信息")
        const val SNAPSHOT_QUEUE_RANK = 21L
    }

    /**
     * Decor view the runnables are posted to; closePage needs it to remove any still pending.
     */
    private var hostView: View? = null
    /**
     * Set only by the queue-rank path once the window is shown; otherwise null, so
     * snapshotScanRoots returns an empty list.
     */
    private var snapshotRoot: View? = null
    private var openRunnable: Runnable? = null
    private var queueTipRunnable: Runnable? = null
    /**
     * Selects teardown in closePage: true goes through FloatingEnqueueManager, false through
     * FloatViewManager.
     */
    private var isQueueFloating: Boolean = false

    /**
     * Wait of 2,500 ms, which is longer than the 500 ms delay before a queue tip is posted.
     */
    override fun captureDelayMs(): Long = 2_500L

    override fun snapshotScanRoots(): List<View> = listOfNotNull(snapshotRoot)

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // The helpers take AppCompatActivity, so other activities are ignored; a missing key falls
        // through to the bubble path with no tip or mark.
        val hostActivity = activity as? AppCompatActivity ?: return
        val key = params["l10nKey"] as? String ?: ""
        // Reset before each open so a queue flag or snapshot root from an earlier open does not
        // carry over.
        isQueueFloating = false
        snapshotRoot = null
        hostView = hostActivity.window.decorView
        when {
            // Tested first because "queue_tip_floating_success" also starts with
            // "queue_tip_floating"; swapped, the success text would never be chosen.
            key.startsWith("queue_tip_floating_success") ->
                showQueueTip(hostActivity, LanguageManager.getText("queue_tip_floating_success"))
            key.startsWith("queue_tip_floating") ->
                showQueueTip(hostActivity, LanguageManager.getText("queue_tip_floating"))
            key.startsWith("span_current_rank_in_queue") ->
                showQueueRank(hostActivity, key)
            else -> showFloatBallBubble(hostActivity, key)
        }
    }

    override fun closePage() {
        // Drops a runnable that has not run yet; both runnables were posted to this same decor
        // view.
        openRunnable?.let { hostView?.removeCallbacks(it) }
        queueTipRunnable?.let { hostView?.removeCallbacks(it) }
        openRunnable = null
        queueTipRunnable = null
        if (isQueueFloating) {
            FloatingEnqueueManager.dismissTip()
            FloatingEnqueueManager.cancelEnqueue(false)
        } else {
            FloatViewManager.getInstance().removeFloatView()
        }
        isQueueFloating = false
        snapshotRoot = null
        hostView = null
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> = super.buildParams(params)

    /**
     * 排队浮球仅在需要渲染 tip / 排队浮层时才展示。
     */
    private fun prepareQueueFloating(activity: AppCompatActivity, onReady: () -> Unit) {
        isQueueFloating = true
        // Cancels any queue state left from an earlier open before the window is reinstalled.
        FloatingEnqueueManager.cancelEnqueue(false)
        // onReady runs after show, so callers can read the current window and its holder.
        openRunnable = Runnable {
            FloatingRegistry.install(FloatingBallConfigurator)
            FloatingRegistry.currentWindow()?.show(activity)
            onReady()
        }
        activity.window.decorView.post(openRunnable)
    }

    private fun showFloatBallBubble(activity: AppCompatActivity, key: String) {
        // Clears any existing float view before a new attach.
        FloatViewManager.getInstance().removeFloatView()
        val viewModel = ViewModelProvider(activity)[PlayCenterViewModel::class.java]
        viewModel.activity = activity
        // Keys matching none of the prefixes only attach the ball, with no tip or mark.
        openRunnable = Runnable {
            FloatViewManager.getInstance().attach(viewModel, null)
            when {
                key.startsWith("default_tip_fresher_wizard") -> {
                    FloatViewManager.getInstance().showFloatViewTip(
                        LanguageManager.getText("default_tip_fresher_wizard"),
                        10_000,
                        1_000,
                    )
                }
                key.startsWith("tip_fresher_wizard") -> {
                    FloatViewManager.getInstance().showFloatViewTip(
                        LanguageManager.getText("tip_fresher_wizard", LanguageManager.getText("default_tip_fresher_wizard")),
                        10_000,
                        1_000,
                    )
                }
                key.startsWith("vibration_guide_tooltip") -> {
                    FloatViewManager.getInstance().setFloatBallMark(
                        true,
                        FloatViewManager.FloatBallMarkEnum.FloatBallMarkVibration,
                    )
                }
            }
        }
        activity.window.decorView.post(openRunnable)
    }

    private fun showQueueRank(activity: AppCompatActivity, key: String) {
        prepareQueueFloating(activity) {
            // The only place snapshotRoot is set, making the queue floating view the snapshot scan
            // root.
            snapshotRoot = FloatingRegistry.currentWindow()?.getFloatingView()
            // Fills the content from the fake queue info, then tags the content view with "l10n:"
            // plus the key so the key can be read from the view tree.
            FloatingRegistry.currentWindow()?.getViewHolder()?.let { e ->
                FloatingEnqueueManager.updateContent(activity, e, false, snapshotQueueInfo())
                // 先查 holder 的视图缓存，未命中再 findViewById 并写回缓存
                (
                    (
                        e.viewCache[R.id.tvFloatingEnqueueContent]
                            ?: e.itemView.findViewById<View>(R.id.tvFloatingEnqueueContent)?.also {
                                e.viewCache.put(R.id.tvFloatingEnqueueContent, it)
                            }
                        ) as? TextView
                    )?.contentDescription = "l10n:$key"
            }
        }
    }

    private fun showQueueTip(activity: AppCompatActivity, text: String) {
        prepareQueueFloating(activity) {
            queueTipRunnable = Runnable {
                FloatingEnqueueManager.showTip(text)
            }
            // Tip shows 500 ms after the window is ready; closePage removes it if still pending.
            activity.window.decorView.postDelayed(queueTipRunnable, 500)
        }
    }

    /**
     * Fixed queue info for snapshots; the rank comes from SNAPSHOT_QUEUE_RANK and the display type
     * is POSITION_LENGTH.
     */
    private fun snapshotQueueInfo(): DispatchQueueInfo =
        DispatchQueueInfo(
            "",
            100L,
            SNAPSHOT_QUEUE_RANK,
            "",
            "",
            "10",
            0L,
            vip_buy = false,
            vip_queue = false,
            pop_up = null,
            pay_guide = null,
            switchGuide = null,
            queued_progress_display = QueuedProgressDisplayType.POSITION_LENGTH.value,
            retest = false,
            queueGuide = null,
        )
}
