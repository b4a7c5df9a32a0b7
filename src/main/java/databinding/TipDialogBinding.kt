package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightScrollView

/** View binding of layout/tip_dialog. */
class TipDialogBinding private constructor(
    private val rootView: FrameLayout,
    val ivIcon: ImageView,
    val tvTitle: TextView,
    val contentContainer: MihoyoMaxHeightScrollView,
    val tvDesc: TextView,
    val csbtEnsure: TextView,
    val ivClose: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): TipDialogBinding {
            val root = inflater.inflate(R.layout.tip_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): TipDialogBinding = TipDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.contentContainer),
            root.findViewById(R.id.tvDesc),
            root.findViewById(R.id.csbtEnsure),
            root.findViewById(R.id.ivClose)
        )
    }
}
