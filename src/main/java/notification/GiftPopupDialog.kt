/*
 * Dialog that shows a gift notification. onCreate inflates the layout and parses notification.msg
 * as JSON into a NotificationMsg. From that message it fills the time, message, icon and content
 * text, picking trial-play-card or default resources. If parsing returns null, the dialog
 * dismisses itself before any text is set. Attaching to the window and tapping the confirm button
 * each send a tracking event whose op is 2 when funcType is 10 and 1 otherwise; the button then
 * dismisses the dialog.
 */
package notification

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.Notification
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackOp
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import databinding.GiftPopupBinding
import app.dialog2.ActivityDialog
import app.util2.JsonParser2
import app.language2.LanguageManager
import res.R
import app.track.sendLog
import Shared.EmptyArgs

class GiftPopupDialog(private val mActivity: Activity, private val notification: Notification) : ActivityDialog(mActivity) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var notificationMsg: NotificationMsg? = null
    private lateinit var binding: GiftPopupBinding
    override fun onAttachedToWindow() {
        val it = m__m
        if (it != null) {
            if (it.isRedirect("798498ba", 3)) {
                it.invocationDispatch("798498ba", 3, this, *EmptyArgs.EMPTY)
                return
            }
        }
        super.onAttachedToWindow()
        // Whenever notificationMsg is still null at this point, the op falls back to 1.
        ActionType.GIFT_WINDOW_EXPOSURE.sendLog(TrackOp(if (notificationMsg != null && notificationMsg!!.funcType == 10) 2 else 1))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        val it = m__m
        if (it != null) {
            if (it.isRedirect("798498ba", 2)) {
                it.invocationDispatch("798498ba", 2, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        binding = GiftPopupBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        // The content view is set before parsing, so the binding is initialised even when a null
        // result dismisses the dialog early.
        val temp = JsonParser2.fromJson(notification.msg, NotificationMsg::class.java)
        if (temp == null) {
            dismiss()
            return
        }
        notificationMsg = temp
        // The translated label and the formatted creation time are joined directly, with no
        // separator added here.
        binding.tvTime.text = LanguageManager.getText("available_time_text") + notification.formatCreateAtTime
        binding.tvMsg.text = notificationMsg!!.msg
        if (notificationMsg!!.isTrialPlayCard()) {
            binding.ivIcon.setImageResource(R.drawable.icon_general_trialpass)
            binding.tvContent.text = LanguageManager.translate("pop_up_trial_play_card_notification_content",
                notificationMsg!!.num
            )
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_pop_present_cloudpass)
            binding.tvContent.text = LanguageManager.translate("pop_up_notification_content",
                notificationMsg!!.num
            )
        }
        // The description row shows only for converted messages; otherwise it is set gone so it
        // takes no layout space.
        if (notificationMsg!!.isConverted) {
            binding.tvPopDes.setVisible()
            binding.tvPopDes.text = notificationMsg!!.getTrialPlayCardDesMsg()
        } else {
            binding.tvPopDes.setGone()
        }
        binding.tvGetIt.setClickListener {
            ActionType.GIFT_WINDOW_CLICK.sendLog(TrackOp(if (notificationMsg != null && notificationMsg!!.funcType == 10) 2 else 1))
            dismiss()
        }
    }
}
