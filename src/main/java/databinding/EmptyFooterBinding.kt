package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/empty_footer. */
class EmptyFooterBinding private constructor(
    private val rootView: FrameLayout,
    val tvNoMore: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): EmptyFooterBinding {
            val root = inflater.inflate(R.layout.empty_footer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): EmptyFooterBinding = EmptyFooterBinding(
            root as FrameLayout,
            root.findViewById(R.id.tvNoMore)
        )
    }
}
