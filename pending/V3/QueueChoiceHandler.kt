/*
 * Reacts to a numeric queue choice, but only while no switch is in progress. Choice 1 dispatches
 * with the current queue type, passing true only for the coin queue. Choice 2 acts only while
 * canSwitch is true. If a trial play card is available, it dispatches the same way. Otherwise it
 * shows a confirmation dialog whose confirm button dispatches with true through
 * ConfirmPayEnqueueAction. Other values are ignored. Because canSwitch is a mutable Ref, its value
 * is read when a choice arrives, not when the handler is built.
 */
package V3

import app.event.DataLoader
import app.log.SoraLog
import app.language2.LanguageManager
import android.app.Activity
import android.view.Gravity
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.QueueType
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref
import app.dialog2.MessageRemarkDialog
import Shared.EmptyArgs

/**
 * 时长购买 or 试玩卡
 */
class QueueChoiceHandler(
    private val activity: Activity,
    private val info: DispatchQueueInfo,
    private val canSwitch: Ref.BooleanRef
) : (Int) -> Unit {

    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(value: Int) {
        if (runtimeDirector?.isRedirect("-4007dfb2", 0) == true) {
            runtimeDirector?.invocationDispatch("-4007dfb2", 0, this, value)
            return
        }
        // While EnqueueTaskHelper reports a switch in progress, every choice is dropped.
        if (EnqueueTaskHelper.isSwitching()) {
            return
        }
        when (value) {
            // 按当前排队类型调度
            1 -> EnqueueTaskHelper.dispatchToNode(
                activity,
                info,
                EnqueueTaskHelper.getQueueType() == QueueType.COIN.value,
                EnqueueTaskHelper.getLaunchInfo()!!
            )

            // 时长购买
            2 -> {
                // A flag cleared after construction turns choice 2 into a no-op.
                if (canSwitch.element) {
                    val walletInfo = DataLoader.getWalletInfo()
                    // A null wallet counts as having no trial card, so it leads to the
                    // confirmation dialog.
                    if (walletInfo != null && walletInfo.trialPlayCardAvailable()) {
                        // 可用试玩卡，继续走原有的调度流程
                        EnqueueTaskHelper.dispatchToNode(
                            activity,
                            info,
                            EnqueueTaskHelper.getQueueType() == QueueType.COIN.value,
                            EnqueueTaskHelper.getLaunchInfo()!!
                        )
                    } else {
                        // 生成二次确认窗口
                        SoraLog.debug("enqueue buy myb: canMybSwitch = ${canSwitch.element}")
                        val dialog = MessageRemarkDialog(activity)
                        // Back press and outside touches cannot close the dialog, so the user must
                        // pick cancel or confirm.
                        dialog.setCancelable(false)
                        dialog.setCancelVisibleFlag(true)
                        dialog.setEnsureTextFlag(true)
                        dialog.setTitleRaw(LanguageManager.getString("dialog_switch_queue_after_pay_title"))
                        dialog.setMessage(LanguageManager.getString("dialog_switch_queue_after_pay_content"))
                        dialog.setMessageGravity(Gravity.CENTER)
                        dialog.setCancelText(LanguageManager.getString("dialog_switch_queue_after_pay_cancel_button"))
                        dialog.setEnsureText(LanguageManager.getString("dialog_switch_queue_after_pay_confirm_button"))
                        dialog.setOnEnsure(ConfirmPayEnqueueAction(activity, info))
                        EnqueueTaskHelper.keepDialog(dialog)
                        dialog.show()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * 时长购买的动作
     */
    class ConfirmPayEnqueueAction(private val activity: Activity, private val info: DispatchQueueInfo) : () -> Unit {

        companion object {
            @JvmStatic
            var runtimeDirector: RuntimeDirector? = null
        }

        override fun invoke() {
            if (runtimeDirector?.isRedirect("-34bb9cd8", 0) == true) {
                runtimeDirector?.invocationDispatch("-34bb9cd8", 0, this, *EmptyArgs.EMPTY)
                return
            }
            // Always passes true, the same value choice 1 passes for the coin queue;
            // getLaunchInfo() must be non-null here, as in choice 1, or the !! throws.
            EnqueueTaskHelper.dispatchToNode(
                activity,
                info,
                true,
                EnqueueTaskHelper.getLaunchInfo()!!
            )
        }
    }
}
