/*
 * Lists the recorded tracked events and reloads them on pull-to-refresh. The init block binds the
 * page's views, sets the adapter and layout manager, and then loads once. Each later refresh calls
 * the same loader, which replaces the adapter's items with a non-empty result.
 */
package app.track.log

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.adapter.MultiTypeAdapter
import app.debug.pages.BasePage
import fenralio.DebugTools
import databinding.TrackLogPageBinding

class TrackLogPage(context: Context)  : BasePage(context) {

    val adapter = MultiTypeAdapter<TrackInfoBean>(context).apply {
        register(TrackInfoBean::class.java, TrackLogItemView::class.java)
    }

    lateinit var binding: TrackLogPageBinding

    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val title = context.resources.getString(R.string.wolf_track_log_title)
        setTitle(title)

        // bind looks up child views inside this page, so those views must already exist when this
        // runs.
        binding = TrackLogPageBinding.bind(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The first load happens here, after the adapter is attached, so its result can be shown
        // as soon as it arrives.
        loadTrackPoints()

        binding.refreshLayout.setOnRefreshListener {
            loadTrackPoints()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.page_debug_track_point_list
    }

    fun loadTrackPoints() {
        DebugTools.loadTrackInfos() {
            // The spinner stops on every result. An empty result keeps the current items on
            // screen.
            binding.refreshLayout.isRefreshing = false
            if (it.isNotEmpty()) {
                // Clearing before adding replaces the list, so a refresh does not repeat events
                // that are already shown.
                adapter.items.clear()
                adapter.items.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
