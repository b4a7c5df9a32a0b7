/*
 * Renders one tracked event as a list row with its action name, action id and time, colors the
 * action name, and opens TrackDetailView for that event on click. The views come from
 * TrackLogItemBinding inflated into this layout. bind fills the content and sets the click only
 * when upload content, log info and an action name are all present.
 */
package app.track.log

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.itembinder.ItemBinder
import com.landaren.zennorio.commonlib.utils.setClickListener
import databinding.TrackLogItemBinding
import com.landaren.wolf.ui.LorraTixKernel
import runtime.support.TimeFormat

class TrackLogItemView @JvmOverloads constructor(
    context: Context
) : LinearLayout(context), ItemBinder<TrackInfoBean> {

    private val binding = TrackLogItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        orientation = VERTICAL
    }

    override fun bind(trackInfo: TrackInfoBean, position: Int) {
        // Set before the null checks, so the mark shows even when the rest is skipped.
        binding.tvMark.setText("🔅🔅")
        val uploadContent = trackInfo.getTrackPointInfo().uploadContent
        uploadContent?.let { upload ->
            val logInfo = upload.getLogInfo()
            logInfo?.let { logInfo ->
                val actionName = logInfo.getActionName() ?: return
                val actionId = logInfo.getActionId()
                // getTime is in seconds, so a time of 5 becomes 5000 ms before formatting.
                val timeStr = TimeFormat.formatMillis(trackInfo.getTime() * 1000)
                val formatStr: String = "$actionName🔅$actionId🔅${timeStr}"
                val ss = SpannableStringBuilder(formatStr)
                //只将actionName设置红黑色
                val color = makeColorSpan(actionName)
                // Only the first actionName.length characters are colored. The 🔅 separators, the
                // id and the time keep the default color.
                ss.setSpan(color, 0, actionName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.tvContent.setText(ss)

                setClickListener {
                    // trackInfo is the kind of entry object that TrackDetailView.setEntryParams
                    // accepts.
                    LorraTixKernel.openPage(TrackDetailView::class.java, trackInfo)
                }
            }
        }
    }

    /**
     * "foreground" and "background" both get red, and every other name gets black.
     */
    fun makeColorSpan(actionName: String): ForegroundColorSpan {
        when(actionName) {
            "foreground" -> {
                return ForegroundColorSpan(Color.RED)
            }
            "background" -> {
                return ForegroundColorSpan(Color.RED)
            }
            else -> return ForegroundColorSpan(Color.BLACK)
        }
    }

}
