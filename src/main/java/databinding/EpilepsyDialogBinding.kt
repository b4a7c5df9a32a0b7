package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/epilepsy_dialog. */
class EpilepsyDialogBinding private constructor(
    private val rootView: FrameLayout,
    val container: FrameLayout,
    val contentView: TextView,
    val ivLoading: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): EpilepsyDialogBinding {
            val root = inflater.inflate(R.layout.epilepsy_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): EpilepsyDialogBinding = EpilepsyDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.container),
            root.findViewById(R.id.contentView),
            root.findViewById(R.id.ivLoading)
        )
    }
}
