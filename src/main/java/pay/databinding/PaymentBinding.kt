package pay.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/payment. */
class PaymentBinding private constructor(
    private val rootView: ConstraintLayout,
    val rootPayView: ConstraintLayout,
    val ivClose: ImageView,
    val clWalletInfo: ConstraintLayout,
    val clPlayCard: ConstraintLayout,
    val ivPlayCardIcon: ImageView,
    val tvPlayCardDesc: TextView,
    val clMiCloudCoin: ConstraintLayout,
    val tvCoinAmount: TextView,
    val ivAllPlatformGuide: ImageView,
    val clSelectTabBg: ConstraintLayout,
    val tabSelectBg: View,
    val llTabActiveGoods: LinearLayout,
    val tvTabActiveGoods: TextView,
    val tvActiveGoodsDuration: TextView,
    val tvTabConventionalGoods: TextView,
    val clActiveGoodsContent: ConstraintLayout,
    val ivActiveGoodsTitle: ImageView,
    val ivActiveGoodsPortraitPurchaseEvents: ImageView,
    val llActiveTips: LinearLayout,
    val llActiveDetail: LinearLayout,
    val llActiveDetailV2: LinearLayout,
    val clActiveGifted: ConstraintLayout,
    val tvActiveGiftLimit: TextView,
    val rvActiveGoodSelect: RecyclerView,
    val clConventionalGoodsContent: ConstraintLayout,
    val llConventionalGoodsTitle: LinearLayout,
    val psSelect: RecyclerView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PaymentBinding {
            val root = inflater.inflate(R.layout.payment, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PaymentBinding = PaymentBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.rootPayView),
            root.findViewById(R.id.ivClose),
            root.findViewById(R.id.clWalletInfo),
            root.findViewById(R.id.clPlayCard),
            root.findViewById(R.id.ivPlayCardIcon),
            root.findViewById(R.id.tvPlayCardDesc),
            root.findViewById(R.id.clMiCloudCoin),
            root.findViewById(R.id.tvCoinAmount),
            root.findViewById(R.id.ivAllPlatformGuide),
            root.findViewById(R.id.clSelectTabBg),
            root.findViewById(R.id.tabSelectBg),
            root.findViewById(R.id.llTabActiveGoods),
            root.findViewById(R.id.tvTabActiveGoods),
            root.findViewById(R.id.tvActiveGoodsDuration),
            root.findViewById(R.id.tvTabConventionalGoods),
            root.findViewById(R.id.clActiveGoodsContent),
            root.findViewById(R.id.ivActiveGoodsTitle),
            root.findViewById(R.id.ivActiveGoodsPortraitPurchaseEvents),
            root.findViewById(R.id.llActiveTips),
            root.findViewById(R.id.llActiveDetail),
            root.findViewById(R.id.llActiveDetailV2),
            root.findViewById(R.id.clActiveGifted),
            root.findViewById(R.id.tvActiveGiftLimit),
            root.findViewById(R.id.rvActiveGoodSelect),
            root.findViewById(R.id.clConventionalGoodsContent),
            root.findViewById(R.id.llConventionalGoodsTitle),
            root.findViewById(R.id.psSelect)
        )
    }
}
