package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/load_more_footer. */
class LoadMoreFooterBinding private constructor(
    private val rootView: FrameLayout,
    val error: TextView,
    val loadingLayout: LinearLayout,
    val noMoreText: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadMoreFooterBinding {
            val root = inflater.inflate(R.layout.load_more_footer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): LoadMoreFooterBinding = LoadMoreFooterBinding(
            root as FrameLayout,
            root.findViewById(R.id.error),
            root.findViewById(R.id.loadingLayout),
            root.findViewById(R.id.noMoreText)
        )
    }
}
