package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/float_pay_item_layout. */
class FloatPayItemLayoutBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivIcon: ImageView,
    val tvDuration: TextView,
    val tvAmount: TextView,
    val tvMiCoinCount: TextView,
    val tvUnitPrice: TextView,
    val tvOriginalPrice: TextView,
    val tvUnlimitedPlayTime: TextView,
    val tvFastChannel: TextView,
    val llTags: LinearLayout
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FloatPayItemLayoutBinding {
            val root = inflater.inflate(R.layout.float_pay_item_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): FloatPayItemLayoutBinding = FloatPayItemLayoutBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvDuration),
            root.findViewById(R.id.tvAmount),
            root.findViewById(R.id.tvMiCoinCount),
            root.findViewById(R.id.tvUnitPrice),
            root.findViewById(R.id.tvOriginalPrice),
            root.findViewById(R.id.tv_unlimited_play_time),
            root.findViewById(R.id.tv_fast_channel),
            root.findViewById(R.id.llTags)
        )
    }
}
