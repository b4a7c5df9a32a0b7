package pages

import android.content.Context
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import app.debug.pages.BasePage
import com.landaren.wolf.base.entities.WolfExceptionInfo
import res.AppRes
import runtime.support.TimeFormat

/** One caught exception in full: its name, time, thread, page and stack trace. */
class ExceptionDetailPage(context: Context) : BasePage(context) {
    private val textView = TextView(context).apply { setTextIsSelectable(true); setPadding(24, 24, 24, 24) }

    init {
        setTitle(resources.getString(AppRes.AppStrings.wolf_exception_title2))
        addView(ScrollView(context).apply { addView(textView) },
            FrameLayout.LayoutParams(-1, -1).apply { topMargin = ACTION_BAR_HEIGHT })
    }

    override fun getLayoutResId() = INVALID_RES_ID

    override fun setEntryParams(params: Any) {
        val info = params as? WolfExceptionInfo ?: return
        textView.text = "${info.exceptionName}\n${TimeFormat.formatTime(info.time)}  ${info.threadName}  ${info.pageName}\n\n" +
            "${info.simpleMessage}\n\n${info.crashTraceStr}"
    }
}
