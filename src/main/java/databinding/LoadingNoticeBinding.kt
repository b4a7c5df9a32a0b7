package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/loading_notice. */
class LoadingNoticeBinding private constructor(
    private val rootView: LinearLayout,
    val loadingContainer: LinearLayout,
    val ivIcon: ImageView,
    val tvNotice: TextView,
    val tvContent: TextView,
    val btnTimeout: TextView,
    val ivLoadingClose: ImageView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LoadingNoticeBinding {
            val root = inflater.inflate(R.layout.loading_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): LoadingNoticeBinding = LoadingNoticeBinding(
            root as LinearLayout,
            root.findViewById(R.id.loadingContainer),
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvNotice),
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.btnTimeout),
            root.findViewById(R.id.ivLoadingClose)
        )
    }
}
