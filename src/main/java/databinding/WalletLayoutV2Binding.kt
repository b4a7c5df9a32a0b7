package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/wallet_layout_v2. */
class WalletLayoutV2Binding private constructor(
    private val rootView: LinearLayout,
    val llPlayCardArea: LinearLayout,
    val ivPlayCardIcon: ImageView,
    val tvPlayCardName: TextView,
    val tvPlayCardRemain: TextView,
    val ivPlayCardUsing: TextView,
    val btnPlayCardTip: TextView,
    val btnBuyCard: TextView,
    val ivPlayCardLine: View,
    val llCloudCoinArea: LinearLayout,
    val tvCloudCoinAmount: TextView,
    val ivCloudCoinUsing: TextView,
    val btnBuyCloudCoin: TextView,
    val llFreeTimeArea: LinearLayout,
    val tvFreeTime: TextView,
    val ivFreeTimeUsing: TextView,
    val btnShowWalletTip: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): WalletLayoutV2Binding {
            val root = inflater.inflate(R.layout.wallet_layout_v2, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): WalletLayoutV2Binding = WalletLayoutV2Binding(
            root as LinearLayout,
            root.findViewById(R.id.llPlayCardArea),
            root.findViewById(R.id.ivPlayCardIcon),
            root.findViewById(R.id.tvPlayCardName),
            root.findViewById(R.id.tvPlayCardRemain),
            root.findViewById(R.id.ivPlayCardUsing),
            root.findViewById(R.id.btnPlayCardTip),
            root.findViewById(R.id.btnBuyCard),
            root.findViewById(R.id.ivPlayCardLine),
            root.findViewById(R.id.llCloudCoinArea),
            root.findViewById(R.id.tvCloudCoinAmount),
            root.findViewById(R.id.ivCloudCoinUsing),
            root.findViewById(R.id.btnBuyCloudCoin),
            root.findViewById(R.id.llFreeTimeArea),
            root.findViewById(R.id.tvFreeTime),
            root.findViewById(R.id.ivFreeTimeUsing),
            root.findViewById(R.id.btnShowWalletTip)
        )
    }
}
