/*
 * Shows one recorded HTTP call as a 50dp list row with a 5dp bottom gap, and opens HttpDetailPage
 * for the bound record when tapped. bind fills a line with host, request type and time, and a
 * second line with the path. It then colours both lines by isSuccessRequest: black for success,
 * and red for failure with the response code appended to the path. The click handler reads
 * mLogInfo, so bind must run before any tap.
 */
package devtools.view

import app.itembinder.ItemBinder
import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import databinding.HttpLogItemBinding
import pages.HttpDetailPage
import res.AppRes
import runtime.support.TimeFormat
import lorratix.dpToPx
import lorratix.getColorSafe
import lorratix.getDrawableSafe
import lorratix.onViewClickThrottled
import lorratix.LorraTixManager

class HttpLogItemView(context: Context) : RelativeLayout(context), ItemBinder<WolfHttpLogInfo> {
    val binding: HttpLogItemBinding = HttpLogItemBinding.inflate(LayoutInflater.from(context), this)
    lateinit var mLogInfo: WolfHttpLogInfo

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50f))
        params.bottomMargin = dpToPx(5f)
        layoutParams = params
        this.onViewClickThrottled {
            LorraTixManager.openPage(HttpDetailPage::class.java, mLogInfo)
        }
    }

    override fun bind(logInfo: WolfHttpLogInfo, position: Int) {
        mLogInfo = logInfo
        // The fields are joined with four spaces, and the line ends with one trailing space.
        binding.tvHttpInfo.text = logInfo.host + "    " + logInfo.requestType + "    " + TimeFormat.formatTime(logInfo.time) + " "
        binding.ivHttpType.setImageDrawable(getDrawableSafe(
            context,
            if (logInfo.responseContentType == "gson") AppRes.WolfIcon.wolf_icon_type_json
            else AppRes.WolfIcon.wolf_icon_type_json
        ))
        // Each branch sets the colour of both text views, so a reused row never keeps the colour
        // of a record bound to it earlier.
        if (logInfo.isSuccessRequest) {
            binding.tvHttpPath.text = logInfo.path
            binding.tvHttpPath.setTextColor(getColorSafe(context, AppRes.WolfDrawable.wolf_black))
            binding.tvHttpInfo.setTextColor(getColorSafe(context, AppRes.WolfDrawable.wolf_black))
        } else {
            // For path /api/user and code 500, this shows /api/user 500.
            binding.tvHttpPath.text = logInfo.path + " " + logInfo.responseCode
            binding.tvHttpPath.setTextColor(getColorSafe(context, AppRes.WolfDrawable.wolf_error_red))
            binding.tvHttpInfo.setTextColor(getColorSafe(context, AppRes.WolfDrawable.wolf_error_red))
        }
    }
}
