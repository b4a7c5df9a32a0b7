package pages

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.debug.pages.BasePage
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.ui.view.json.JsonRecyclerView
import res.AppRes
import runtime.support.TimeFormat

/** One logged HTTP exchange: the request line and status on top, the response body as JSON below. */
class HttpDetailPage(context: Context) : BasePage(context) {
    private val summary = TextView(context).apply { setTextIsSelectable(true); setPadding(24, 24, 24, 24) }
    private val body = JsonRecyclerView(context)

    init {
        setTitle(resources.getString(AppRes.AppStrings.wolf_net_title))
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(summary)
        column.addView(body, LinearLayout.LayoutParams(-1, 0, 1f))
        addView(column, FrameLayout.LayoutParams(-1, -1).apply { topMargin = ACTION_BAR_HEIGHT })
    }

    override fun getLayoutResId() = INVALID_RES_ID

    override fun setEntryParams(params: Any) {
        val info = params as? WolfHttpLogInfo ?: return
        summary.text = "${info.requestType} ${info.url}\n${info.responseCode} ${info.responseContentType ?: ""}  " +
            "${info.durationMs} ms  ${TimeFormat.formatTime(info.time)}\n${info.requestBody ?: info.errorMessage ?: ""}"
        body.setJsonData(info.responseBody ?: "")
    }
}
