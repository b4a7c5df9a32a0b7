package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/good_item. */
class GoodItemBinding private constructor(
    val rootView: ConstraintLayout,
    val ivBg: ImageView,
    val ivIcon: ImageView,
    val ivTag: ImageView,
    val tvName: TextView,
    val tvPrice: TextView,
    val ivAmountTip: ImageView,
    val iconDetailTip: ImageView,
    val llGift: LinearLayout,
    val ivGift: ImageView,
    val tvGift: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): GoodItemBinding {
            val root = inflater.inflate(R.layout.good_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): GoodItemBinding = GoodItemBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.ivBg),
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.ivTag),
            root.findViewById(R.id.tvName),
            root.findViewById(R.id.tvPrice),
            root.findViewById(R.id.ivAmountTip),
            root.findViewById(R.id.iconDetailTip),
            root.findViewById(R.id.llGift),
            root.findViewById(R.id.ivGift),
            root.findViewById(R.id.tvGift)
        )
    }
}
