package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/track_log_item (a merge layout: its views go into the parent). */
class TrackLogItemBinding private constructor(
    private val rootView: ViewGroup,
    val tvMark: TextView,
    val tvContent: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TrackLogItemBinding {
            inflater.inflate(R.layout.track_log_item, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): TrackLogItemBinding = TrackLogItemBinding(
            root,
            root.findViewById(R.id.tvMark),
            root.findViewById(R.id.tvContent)
        )
    }
}
