/*
 * Shows a queue dialog comparing two queue lengths, the watched one and the default one, under a
 * caller-given title. Both lengths come from the same translated HTML template, each with a
 * different number colour. onCreate first defers to the shared m__m RuntimeDirector when it
 * reports a redirect for its key. The close and buy buttons each dismiss the dialog and then call
 * their own callback.
 */
package pay.dialog

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.dialog2.ActivityDialog
import app.language2.LanguageManager
import app.payment.ui.ResourceIds
import app.web.HtmlText
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.interfaces.pay.http.entity.QueueInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import pay.databinding.QueueDialogBinding

class QueueDialog(
    activity: Activity,
    private val watchQueueInfo: QueueInfo,
    private val defaultQueueInfo: QueueInfo,
    private val title: String,
    private val onBtnClick: () -> Unit,
    private val onCloseClick: () -> Unit
) : ActivityDialog(activity) {
    private lateinit var binding: QueueDialogBinding

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.let { rd ->
            if (rd.isRedirect("71e4794f", 0)) {
                rd.invocationDispatch("71e4794f", 0, this, savedInstanceState)
                return
            }
        }
        super.onCreate(savedInstanceState)
        binding = QueueDialogBinding.inflate(layoutInflater, window?.decorView as? ViewGroup, false)
        setContentView(binding.root)
        // 点击空白处Dialog不消失
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        binding.tvTitle.setText(title)
        // The translated string is HTML and is turned into styled text. The watched queue gets the
        // highlight colour, converted to a hex string, and the default queue gets the plain number
        // colour.
        binding.tvWatchQueue.setText(
            HtmlText.toSpanned(LanguageManager.translate("payment_queue_length_text",
                16, colorToHex(ContextCompat.getColor(context, ResourceIds.ColorIds.text_pop_queue_number_highlight)), watchQueueInfo.queueLen)))
        binding.tvDefaultQueue.setText(
            HtmlText.toSpanned(LanguageManager.translate("payment_queue_length_text",
                16, colorToHex(ContextCompat.getColor(context, ResourceIds.ColorIds.text_pop_queue_number_default)), defaultQueueInfo.queueLen)))
        // Dismiss runs before the callback, so the callback runs with the dialog already closing
        // and can open another dialog without stacking.
        binding.btnClose.setClickListener {
            dismiss()
            onCloseClick()
        }
        binding.tvBtnBuy.setClickListener {
            dismiss()
            onBtnClick()
        }
    }
}
