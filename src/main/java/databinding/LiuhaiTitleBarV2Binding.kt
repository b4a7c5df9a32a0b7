package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/liuhai_title_bar_v2, a merge layout inflated into the title bar. */
class LiuhaiTitleBarV2Binding private constructor(
    private val rootView: ViewGroup,
    val btnBack: TextView,
    val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): LiuhaiTitleBarV2Binding {
            inflater.inflate(R.layout.liuhai_title_bar_v2, parent)
            return bind(parent)
        }

        fun bind(root: View): LiuhaiTitleBarV2Binding =
            LiuhaiTitleBarV2Binding(root as ViewGroup, root.findViewById(R.id.btnBack), root.findViewById(R.id.tvTitle))
    }
}
