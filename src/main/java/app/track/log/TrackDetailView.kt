/*
 * Shows the details of one tracked event: a list of key/value rows above a JSON view of the
 * event's upload content. The fields build the views. The init block then stacks the list and the
 * JSON view inside a vertical container that is offset from the top. setEntryParams receives the
 * entry object and builds rows from the event and from device info. It appends those rows to the
 * adapter and renders the upload content as JSON. Until setEntryParams runs with a TrackInfoBean,
 * the page has only its title and empty views.
 */
package app.track.log

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.MultiTypeAdapter
import app.debug.pages.BasePage
import app.overlay.DividerItemDecoration2
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.wolf.ui.view.json.JsonRecyclerView
import runtime.support.TimeFormat
import tracker.DeviceInfoProvider

class TrackDetailView(context: Context) : BasePage(context) {

    /**
     * Created on the first read of jsonPreviewView, which happens in init, so the view still
     * exists from construction on.
     */
    private val jsonPreviewLazy = lazy {
        JsonRecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Maps KeyValueInfo items to KeyValueRowView, so each row is drawn and filled by that view's
     * bind.
     */
    val adapter = MultiTypeAdapter<KeyValueInfo>(context).apply {
        register(KeyValueInfo::class.java, KeyValueRowView::class.java)
    }

    val recyclerView = RecyclerView(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = this@TrackDetailView.adapter
        addItemDecoration(DividerItemDecoration2(context, R.color.gray_gray07, 3))
    }

    val previewContainer = LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // Moves the container down by getACTION_BAR_HEIGHT, so its content starts below that
            // height.
            topMargin = getACTION_BAR_HEIGHT()
        }
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.color.white_alpha_100)
    }

    private val jsonPreviewView: JsonRecyclerView
        get() {
            return jsonPreviewLazy.value
        }

    /**
     * Fields are initialized before this block runs, so recyclerView, previewContainer and the
     * lazy JSON view can all be used here.
     */
    init {
        recyclerView.background =
            getDrawableSafe(context, R.color.white_alpha_100)
        val title = getApplication().resources.getString(R.string.wolf_push_track_detail)
        setTitle(title)
        previewContainer.addView(recyclerView)
        // Added after the list, so in the vertical container the JSON sits below the rows.
        previewContainer.addView(jsonPreviewView)
        addView(previewContainer)
    }

    /**
     * Returns -1, because the views of this page are created in code above.
     */
    override fun getLayoutResId(): Int {
        return -1
    }

    override fun setEntryParams(pointInfo: Any) {
        // Any entry that is not a TrackInfoBean leaves the page with no rows and no JSON.
        if (pointInfo !is TrackInfoBean) return
        val list = mutableListOf<KeyValueInfo>()

        val trackInfo = pointInfo
        val trackInfoData = trackInfo.getTrackPointInfo()
        // getTime is read as seconds here. TrackLogItemView multiplies the same value by 1000
        // before calling formatMillis.
        val timeStr = TimeFormat.formatSeconds(trackInfo.getTime())
        list.add(KeyValueInfo("time", timeStr))
        // Style 2 rows (event and reporting app) show in light gray. Style 1 action rows show in
        // black, and style 3 device rows show in blue, as KeyValueRowView.bind decides.
        list.add(KeyValueInfo("event id", "${trackInfoData.eventId}", 2))
        list.add(KeyValueInfo("event name", trackInfoData.eventName ?: "", 2))
        list.add(
            KeyValueInfo(
                "report application id",
                "${trackInfoData.applicationId}",
                2
            )
        )
        list.add(
            KeyValueInfo(
                "report application name",
                trackInfoData.applicationName ?: "",
                2
            )
        )
        // uploadContent may be null, and then logInfo is null too.
        val uploadContent = trackInfo.getTrackPointInfo().uploadContent
        val logInfo: LogInfo<*>? = uploadContent?.getLogInfo()
        // If either uploadContent or logInfo is null, the template turns the result into the text
        // "null" instead of an empty value.
        list.add(KeyValueInfo("action id", "${uploadContent?.let { logInfo?.getActionId() }}", 1))
        list.add(
            KeyValueInfo(
                "action name",
                trackInfo.getTrackPointInfo().uploadContent?.getLogInfo()?.getActionName() ?: "",
                1
            )
        )
        // The device rows are read from DeviceInfoProvider, not from trackInfo.
        list.add(
            KeyValueInfo(
                "package channel",
                DeviceInfoProvider.getCommonInfo().getDeviceInfo()?.getCps() ?: ""
                , 3
            )
        )
        list.add(
            KeyValueInfo(
                "app version",
                DeviceInfoProvider.getCommonInfo().getVersionInfo()?.getClientVersion() ?: ""
                , 3
            )
        )
        list.add(
            KeyValueInfo(
                "device name",
                DeviceInfoProvider.getCommonInfo().getDeviceInfo()?.getDeviceName() ?: ""
                , 3
            )
        )
        list.add(
            KeyValueInfo(
                "device id",
                DeviceInfoProvider.getCommonInfo().getDeviceInfo()?.getDeviceId() ?: ""
                , 3
            )
        )
        list.add(
            KeyValueInfo(
                "system info",
                DeviceInfoProvider.getCommonInfo().getDeviceInfo()?.getSystemInfo() ?: ""
                , 3
            )
        )
        // A null user info or userId shows as the text "null", in the same way as action id.
        list.add(
            KeyValueInfo(
                "user id",
                "${DeviceInfoProvider.getCommonInfo().getUserInfo()?.userId}"
                , 3
            )
        )
        // Rows are appended to any existing items, because the list is not cleared first.
        adapter.items.addAll(list)
        adapter.notifyDataSetChanged()
        // Uses the shared Gson. A null upload content becomes the JSON text null.
        jsonPreviewView.setJsonData(getGson().toJson(trackInfo.getTrackPointInfo().uploadContent))
    }
}
