/*
 * Opens queue screens, dialogs, toasts and a floating queue window chosen by a localization key,
 * and tags key views with an "l10n:<key>" content description. buildParams turns a mocked
 * getDispatchTicketInfo response into a DispatchQueueInfo under "queueInfo", which openPage later
 * hands to the queue dialog. openPage sends known keys straight to their UI. Every other key goes
 * through a wallet refresh, after which showDialog picks the quit, switch-after-pay or queue
 * dialog. The dialogs, the pending floating-window runnable and the wallet subscription are kept
 * in fields so closePage can cancel and dismiss them. snapshotScanRoots exposes the floating view
 * once it exists.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.dismissToast
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.QueueGuide
import com.landaren.gamecloud.playcenter.bean.QueuePayGuide
import com.landaren.gamecloud.playcenter.bean.QueuePopUp
import com.landaren.gamecloud.playcenter.bean.QueueSwitchGuide
import com.petterp.floatingx.assist.Direction
import res.R as CommonR
import V3.EnqueueDialog
import V3.FloatingEnqueueManager
import floating.FloatingRegistry
import app.web.HtmlText
import app.language2.LanguageManager
import app.dialog2.MessageRemarkDialog
import res.R as QueueR
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.pay2.WalletRepository
import app.event.DataLoader

@Route(path = "/queue/queue", name = "QueuePageProvider")
class QueuePageProvider : IPageProvider {

    /**
     * Shared parser for the response body and for the nested pop-up and guide objects.
     */
    private val gson = Gson()
    /**
     * The EnqueueDialog from showQueueDialog or showSwitchingDialog; closePage dismisses and
     * clears it.
     */
    private var dialog: EnqueueDialog? = null
    /**
     * The MessageRemarkDialog from the tip, quit, snapshot-message or switch-after-pay path.
     */
    private var extraDialog: Dialog? = null
    /**
     * Decor view the floating runnable was posted to, kept so closePage can remove the runnable if
     * it has not run yet.
     */
    private var floatingHost: View? = null
    /**
     * Set only inside the posted runnable, so it stays null until that runs or when the activity
     * is not an AppCompatActivity.
     */
    private var floatingRoot: View? = null
    private var floatingRunnable: Runnable? = null
    /**
     * Held so closePage can stop a wallet response from opening a dialog after teardown.
     */
    private var walletDisposable: Disposable? = null

    // Builds the queue info from a mocked dispatch ticket response.
    override fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> {
        // With no mocked response the result is empty, and openPage then sees queueInfo as null.
        val raw = mockResponses["/dispatcher/api/getDispatchTicketInfo"] ?: return emptyMap()
        return try {
            // Any throw in parsing lands in the catch below. That includes a JSON null for a
            // field, since calling asString or asJsonObject on JsonNull throws, and it empties the
            // whole result.
            val json = gson.fromJson(raw, JsonObject::class.java)
            val queueJson = json.getAsJsonObject("data")?.getAsJsonObject("queue_info")
                ?: return emptyMap()
            // Numbers are read as strings and parsed: "48" or 48 gives 48L, while "48.0" or "abc"
            // gives 0L; absent fields take defaults such as query_interval "10" and queue_type
            // "normal".
            val info = DispatchQueueInfo(
                ticket = queueJson.get("ticket")?.asString ?: "",
                queue_length = queueJson.get("queue_length")?.asString?.toLongOrNull() ?: 0L,
                queue_rank = queueJson.get("queue_rank")?.asString?.toLongOrNull() ?: 0L,
                node_name = queueJson.get("node_name")?.asString ?: "",
                node_id = queueJson.get("node_id")?.asString ?: "",
                query_interval = queueJson.get("query_interval")?.asString ?: "10",
                branch_queue_len = queueJson.get("branch_queue_len")?.asString?.toLongOrNull() ?: 0L,
                queue_type = queueJson.get("queue_type")?.asString ?: "normal",
                vip_buy = queueJson.get("vip_buy")?.asBoolean ?: false,
                vip_queue = queueJson.get("vip_queue")?.asBoolean ?: false,
                waiting_display_mode = queueJson.get("waiting_display_mode")?.asString,
                waiting_time_min = queueJson.get("waiting_time_min")?.asString?.toFloatOrNull() ?: 0f,
                pop_up = queueJson.get("pop_up")?.asJsonObject?.let { gson.fromJson(it, QueuePopUp::class.java) },
                pay_guide = queueJson.get("pay_guide")?.asJsonObject?.let { gson.fromJson(it, QueuePayGuide::class.java) },
                switchGuide = queueJson.get("switch_guide")?.asJsonObject?.let { gson.fromJson(it, QueueSwitchGuide::class.java) },
                queued_progress_display = queueJson.get("queued_progress_display")?.asString,
                retest = queueJson.get("retest")?.asBoolean ?: false,
                queueGuide = queueJson.get("queue_guide")?.asJsonObject?.let { gson.fromJson(it, QueueGuide::class.java) }
            )
            // "queueInfo" is the key openPage reads back.
            mapOf("queueInfo" to info)
        } catch (e: Exception) {
            emptyMap()
        }
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // A missing key becomes "", which matches no branch and so takes the wallet path into a
        // plain queue dialog.
        val l10nKey = params["l10nKey"] as? String ?: ""
        val transNo = params["transNo"] as? String ?: "snapshot"
        val queueInfo = params["queueInfo"] as? DispatchQueueInfo

        // The first matching branch wins, and only the else branch makes a network call.
        when {
            l10nKey == "zennorio_queue_tip" -> showQueueTipDialog(activity, l10nKey)
            l10nKey in SNAPSHOT_MESSAGE_KEYS -> showSnapshotMessage(activity, l10nKey)
            l10nKey in SNAPSHOT_NOTIFICATION_KEYS -> showNotificationToast(activity, l10nKey)
            l10nKey in SNAPSHOT_TOAST_KEYS -> showSnapshotToast(activity, l10nKey)
            l10nKey == "queue_dialog_switching" -> showSwitchingDialog(activity, l10nKey)
            l10nKey == "queue_queuing" -> showQueueQueuingFloating(activity, l10nKey)
            else -> {
                // Refresh the wallet first; the dialog is shown whether or not that succeeds.
                walletDisposable = WalletRepository().getWallet(0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ entity: BaseEntity<WalletInfo> ->
                        entity.data?.let { DataLoader.walletInfo = it }
                        // Both outcomes open the same dialog; a failure only skips updating
                        // DataLoader.walletInfo.
                        showDialog(activity, queueInfo, transNo, l10nKey)
                    }, {
                        showDialog(activity, queueInfo, transNo, l10nKey)
                    })
            }
        }
    }

    private fun showDialog(activity: Activity, queueInfo: DispatchQueueInfo?, transNo: String, l10nKey: String) {
        when {
            // The exit-confirmation keys all open the quit dialog; a prefix such as
            // "dialog_switch_queue_after_pay_title" opens the switch-after-pay dialog.
            l10nKey == "zennorio_queue_exit_tip" || l10nKey == "action_speed_up_cancel" || l10nKey == "action_confirm_exit" ->
                showQuitDialog(activity)
            l10nKey.startsWith("dialog_switch_queue_after_pay") -> showSwitchAfterPayDialog(activity)
            else -> showQueueDialog(activity, queueInfo, transNo, l10nKey)
        }
    }

    private fun showNotificationToast(activity: Activity, key: String) {
        // The two formatted keys get fixed sample values: 15 minutes, or rank 48 with the brand
        // colour as hex. The rank text is rendered as HTML and then flattened back to plain text
        // by toString. Other keys are translated as they are.
        val msg = when (key) {
            "launcher_enqueue_service_notification_content_waitingtime" ->
                LanguageManager.format(
                    "launcher_enqueue_service_notification_content_waitingtime",
                    arrayOf<Any>(SNAPSHOT_WAITING_TIME_MINUTES)
                )
            "launcher_enqueue_service_notification_content_rank" ->
                HtmlText.toSpanned(
                    LanguageManager.format(
                        "launcher_enqueue_service_notification_content_rank",
                        arrayOf<Any>(
                            colorToHex(ContextCompat.getColor(activity, CommonR.color.text_brand_2)),
                            SNAPSHOT_QUEUE_RANK
                        )
                    )
                ).toString()
            else -> LanguageManager.translate(key)
        }
        showToast(msg, duration = 1)
    }

    private fun showQueueDialog(activity: Activity, queueInfo: DispatchQueueInfo?, transNo: String, l10nKey: String) {
        if (l10nKey == "enqueue_estimated_over_time_text") {
            // Only for this key, the estimated-time map config is stored before the dialog is
            // constructed.
            Box.putConfig("enqueue_estimated_time_map", "[{\"10\":\"10\"}]")
        }
        val callback: () -> Unit = {}
        dialog = EnqueueDialog(activity, queueInfo, transNo, callback)
        dialog?.show()
        // Keys not listed leave the dialog in whatever state it starts in.
        when (l10nKey) {
            "status_loading", "queue_minimize" -> dialog?.showState("loading")
            "status_no_content" -> dialog?.showState("empty")
            "status_retry_load" -> dialog?.showState("error")
            "status_no_thing_more" -> dialog?.showState("footer")
            "enqueue_news_fold" -> dialog?.showState("fold")
        }
    }

    private fun showQueueQueuingFloating(activity: Activity, key: String) {
        // A plain Activity returns here, so no floating window is shown.
        val activityCompat = activity as? AppCompatActivity ?: return
        floatingHost = activityCompat.window.decorView
        // The work is posted to the decor view's queue rather than run at once. closePage can
        // still cancel it through floatingHost.
        val runnable = Runnable {
            // Called before installing the window; closePage makes the same call on teardown.
            FloatingEnqueueManager.cancelEnqueue(false)
            FloatingRegistry.install({ it.run {
                setLayout(QueueR.layout.layout_floating_enqueue)
                setDirection(Direction.LEFT_OR_CENTER)
                enableDrag()
                setAutoSnap(true)
                complete()
            } })
            FloatingRegistry.currentWindow()?.show(activityCompat)
            floatingRoot = FloatingRegistry.currentWindow()?.getFloatingView()
            FloatingRegistry.currentWindow()?.getViewHolder()?.let { holder ->
                FloatingEnqueueManager.updateContent(activityCompat, holder, false, snapshotQueueInfo())
                // Look the title up in the holder's view cache, filling the cache on a miss.
                val titleId = QueueR.id.tvFloatingEnqueueTitle
                val cached = holder.viewCache.get(titleId)
                val titleView = if (cached == null) {
                    val found = holder.itemView.findViewById<View>(titleId)
                    if (found != null) {
                        holder.viewCache.put(titleId, found)
                    }
                    found as? TextView
                } else {
                    cached as? TextView
                }
                titleView?.contentDescription = "l10n:$key"
            }
        }
        floatingRunnable = runnable
        activityCompat.window.decorView.post(runnable)
    }

    private fun showQueueTipDialog(activity: Activity, l10nKey: String) {
        extraDialog = MessageRemarkDialog(activity).apply {
            setCancelable(false)
            setForceVertical(false)
            setTitleRaw(LanguageManager.translate("title_launch_game_unavailable"))
            setMessage(LanguageManager.translate("zennorio_queue_tip"))
            setEnsureText(LanguageManager.translate("ok"))
            setOnInit(TipMessageDescriber(this, l10nKey))
            show()
        }
    }

    private fun showQuitDialog(activity: Activity) {
        extraDialog = MessageRemarkDialog(activity).apply {
            setTitleRaw(LanguageManager.translate("comm_dialog_title_tip"))
            setMessage(LanguageManager.translate("zennorio_queue_exit_tip"))
            setCancelText(LanguageManager.translate("action_speed_up_cancel"))
            setEnsureText(LanguageManager.translate("action_confirm_exit"))
            show()
        }
    }

    private fun showSnapshotMessage(activity: Activity, l10nKey: String) {
        val msg = LanguageManager.translate(l10nKey)
        extraDialog = MessageRemarkDialog(activity).apply {
            setCancelable(false)
            setForceVertical(false)
            setTitleRaw(LanguageManager.translate("comm_dialog_title_tip"))
            setMessage(msg)
            setEnsureText(LanguageManager.translate("ok"))
            setOnInit(SnapshotMessageDescriber(this, l10nKey))
            show()
        }
    }

    private fun showSnapshotToast(activity: Activity, l10nKey: String) {
        val msg = LanguageManager.translate(l10nKey)
        showToast(msg, duration = 1)
    }

    private fun showSwitchAfterPayDialog(activity: Activity) {
        extraDialog = MessageRemarkDialog(activity).apply {
            setForceVertical(true)
            setCancelVisibleFlag(true)
            setTitleRaw(LanguageManager.translate("dialog_switch_queue_after_pay_title"))
            setMessage(LanguageManager.translate("dialog_switch_queue_after_pay_content"))
            setCancelText(LanguageManager.translate("dialog_switch_queue_after_pay_cancel_button"))
            setEnsureText(LanguageManager.translate("dialog_switch_queue_after_pay_confirm_button"))
            show()
        }
    }

    private fun showSwitchingDialog(activity: Activity, l10nKey: String) {
        // A switching dialog uses no queue info, the "snapshot" transaction number and a callback
        // that does nothing.
        dialog = EnqueueDialog(activity, null, "snapshot", SwitchingNoOpCallback)
        dialog?.show()
        dialog?.showSwitchingState()
        // Tags the title so it can be matched back to the key that opened this dialog.
        dialog?.window?.decorView?.findViewById<TextView>(QueueR.id.tvTitle)?.contentDescription =
            "l10n:$l10nKey"
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun closePage() {
        // The subscription is disposed first so a late wallet response cannot open a dialog after
        // teardown.
        walletDisposable?.dispose()
        walletDisposable = null
        // The runnable must be removed before floatingHost is cleared, because removal needs the
        // host reference.
        floatingRunnable?.let { floatingHost?.removeCallbacks(it) }
        floatingRunnable = null
        floatingHost = null
        floatingRoot = null
        FloatingEnqueueManager.cancelEnqueue(false)
        dialog?.dismiss()
        dialog = null
        extraDialog?.dismiss()
        extraDialog = null
        dismissToast()
    }

    /**
     * Capture waits 2000 ms after the page opens.
     */
    override fun captureDelayMs(): Long = 2000L

    /**
     * Empty unless the floating window has been shown.
     */
    override fun snapshotScanRoots(): List<View> = listOfNotNull(floatingRoot)

    /**
     * Fixed sample data; the rank of 48 matches SNAPSHOT_QUEUE_RANK used in the rank notification.
     * Fields not passed here keep the constructor's defaults.
     */
    private fun snapshotQueueInfo(): DispatchQueueInfo = DispatchQueueInfo(
        ticket = "",
        queue_length = 100L,
        queue_rank = 48L,
        node_name = "",
        node_id = "",
        query_interval = "10",
        branch_queue_len = 0L,
        vip_buy = false,
        vip_queue = false,
        pop_up = null,
        pay_guide = null,
        switchGuide = null,
        queued_progress_display = QueuedProgressDisplayType.POSITION_LENGTH.value,
        retest = false,
        queueGuide = null
    )

    companion object {
        // Sample values used only in the formatted notification texts.
        private const val SNAPSHOT_QUEUE_RANK = 48L
        private const val SNAPSHOT_WAITING_TIME_MINUTES = "15"

        // Keys whose translation is shown in a single-button message dialog with its message view
        // tagged.
        val SNAPSHOT_MESSAGE_KEYS = setOf(
            "zennorio_queue_maintenance",
            "default_enqueue_failed",
            "default_enqueue_device_conflict",
            "default_enqueue_op_kick_off",
            "content_enqueue_failed",
            "content_enqueue_device_conflict",
            "content_enqueue_op_kick_off",
            "content_enqueue_timeout",
            "enqueue_content_estimated_time_default",
            "launcher_error_message_fetch_node_failed"
        )

        // Keys shown as toasts with notification wording; two of them are filled with sample
        // values.
        val SNAPSHOT_NOTIFICATION_KEYS = setOf(
            "launcher_enqueue_service_notification_title",
            "launcher_enqueue_service_notification_success_title",
            "launcher_enqueue_service_notification_content",
            "launcher_enqueue_service_notification_success_content",
            "launcher_enqueue_service_notification_content_waitingtime",
            "launcher_enqueue_service_notification_content_rank"
        )

        // Keys whose translation is shown as a plain toast.
        val SNAPSHOT_TOAST_KEYS = setOf(
            "cannot_open_floating_enqueue_dialog_when_screen_portrait",
            "enqueue_estimated_time_min"
        )
    }
}
