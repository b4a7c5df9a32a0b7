package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_game_good_item. */
class PayGameGoodItemBinding private constructor(
    private val rootView: FrameLayout,
    val constraintLayout: ConstraintLayout,
    val ivIcon: ImageView,
    val bgBottom: ImageView,
    val tvName: TextView,
    val tvPrice: TextView,
    val tvOriginalPrice: TextView,
    val ivAmountTip: ImageView,
    val iconDetailTip: ImageView,
    val llTags: LinearLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayGameGoodItemBinding {
            val root = inflater.inflate(R.layout.pay_game_good_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayGameGoodItemBinding = PayGameGoodItemBinding(
            root as FrameLayout,
            root.findViewById(R.id.constraintLayout),
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.bgBottom),
            root.findViewById(R.id.tvName),
            root.findViewById(R.id.tvPrice),
            root.findViewById(R.id.tvOriginalPrice),
            root.findViewById(R.id.ivAmountTip),
            root.findViewById(R.id.iconDetailTip),
            root.findViewById(R.id.llTags)
        )
    }
}
