package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/dialog_image_tips. */
class DialogImageTipsBinding private constructor(
    private val rootView: LinearLayout,
    val ivImage: ImageView,
    val tvTitle: TextView,
    val tvMessage: TextView,
    val tvTips: TextView,
    val btnPrimary: TextView,
    val btnSecondary: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogImageTipsBinding {
            val root = inflater.inflate(R.layout.dialog_image_tips, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): DialogImageTipsBinding = DialogImageTipsBinding(
            root as LinearLayout,
            root.findViewById(R.id.ivImage),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvMessage),
            root.findViewById(R.id.tvTips),
            root.findViewById(R.id.btnPrimary),
            root.findViewById(R.id.btnSecondary)
        )
    }
}
