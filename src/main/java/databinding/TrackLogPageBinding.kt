package databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/page_debug_track_point_list, bound on the page it is inflated into. */
class TrackLogPageBinding private constructor(
    private val rootView: View,
    val refreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun bind(root: View): TrackLogPageBinding = TrackLogPageBinding(
            root,
            root.findViewById(R.id.refreshLayout),
            root.findViewById(R.id.recyclerView)
        )
    }
}
