package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/gift_popup. */
class GiftPopupBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivIcon: ImageView,
    val tvMsg: TextView,
    val tvTime: TextView,
    val tvContent: TextView,
    val tvPopDes: TextView,
    val tvGetIt: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): GiftPopupBinding {
            val root = inflater.inflate(R.layout.gift_popup, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): GiftPopupBinding = GiftPopupBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvMsg),
            root.findViewById(R.id.tvTime),
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.tvPopDes),
            root.findViewById(R.id.tvGetIt)
        )
    }
}
