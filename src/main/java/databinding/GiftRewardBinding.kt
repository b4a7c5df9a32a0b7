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

/** View binding of layout/gift_reward. */
class GiftRewardBinding private constructor(
    private val rootView: FrameLayout,
    val mRootBg: ConstraintLayout,
    val ivGiftIcon: ImageView,
    val tvGiftTitle: TextView,
    val tvGiftOverMsg: TextView,
    val llGoodsContent: LinearLayout,
    val ivGoodsIcon: ImageView,
    val tvGoodsTips: TextView,
    val tvRewardSettingDes: TextView,
    val tvIKnow: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): GiftRewardBinding {
            val root = inflater.inflate(R.layout.gift_reward, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): GiftRewardBinding = GiftRewardBinding(
            root as FrameLayout,
            root.findViewById(R.id.mRootBg),
            root.findViewById(R.id.ivGiftIcon),
            root.findViewById(R.id.tvGiftTitle),
            root.findViewById(R.id.tvGiftOverMsg),
            root.findViewById(R.id.llGoodsContent),
            root.findViewById(R.id.ivGoodsIcon),
            root.findViewById(R.id.tvGoodsTips),
            root.findViewById(R.id.tvRewardSettingDes),
            root.findViewById(R.id.tvIKnow)
        )
    }
}
