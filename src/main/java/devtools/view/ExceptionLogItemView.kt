/*
 * Shows one recorded exception as a 50dp list row with a 5dp bottom gap, filled by bind, and opens
 * ExceptionDetailPage for that record on click. The click handler reads mLogInfo, so bind must
 * have run before the row is tapped. Rebinding the row for another position changes which record
 * opens.
 */
package devtools.view

import app.itembinder.ItemBinder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.landaren.wolf.base.entities.WolfExceptionInfo
import databinding.ExceptionLogItemBinding
import pages.ExceptionDetailPage
import res.AppRes
import runtime.support.TimeFormat
import lorratix.dpToPx
import lorratix.getDrawableSafe
import lorratix.onViewClickThrottled
import lorratix.LorraTixManager

class ExceptionLogItemView(context: Context) : RelativeLayout(context), ItemBinder<WolfExceptionInfo> {
    val binding: ExceptionLogItemBinding = ExceptionLogItemBinding.inflate(LayoutInflater.from(context), this)
    lateinit var mLogInfo: WolfExceptionInfo

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50f))
        params.bottomMargin = dpToPx(5f)
        layoutParams = params
        this.onViewClickThrottled {
            LorraTixManager.openPage(ExceptionDetailPage::class.java, mLogInfo)
        }
    }

    override fun bind(info: WolfExceptionInfo, position: Int) {
        mLogInfo = info
        binding.ivExceptionIcon.setImageDrawable(getDrawableSafe(context, AppRes.WolfIcon.wolf_icon_exception))
        // lastIndexOf gives -1 when the name has no dot, so the substring then starts at 0 and
        // keeps the whole name; for java.lang.IllegalStateException it yields
        // IllegalStateException.
        val index = info.exceptionName.lastIndexOf('.')
        val simpleName = info.exceptionName.substring(index + 1, info.exceptionName.length)
        binding.tvExceptionTitle.text = simpleName + "  " + TimeFormat.formatTime(info.time)
        // The message line is hidden with GONE rather than left blank, so an empty message takes
        // no room in the row.
        if (info.simpleMessage.isNotEmpty()) {
            binding.tvExceptionMessage.visibility = View.VISIBLE
            binding.tvExceptionMessage.text = info.simpleMessage
        } else {
            binding.tvExceptionMessage.visibility = View.GONE
        }
    }
}
