package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/wallet_layout. */
class WalletLayoutBinding private constructor(
    private val rootView: ViewGroup,
    val ivActiveGoodBg: ImageView,
    val llPlayCardArea: LinearLayout,
    val tvPlayCard: TextView,
    val btnBuyCard: TextView,
    val tvCoinAmount: TextView,
    val tvCoinDuration: TextView,
    val btnBuyCloudCoin: TextView,
    val tvFreeTime: TextView,
    val btnShowWalletTip: TextView,
    val gameTimeGroup: LinearLayout,
    val tvTimeTitle: TextView,
    val tvGameTimeTip: TextView
) : ViewBinding {

    override fun getRoot(): ViewGroup = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): WalletLayoutBinding {
            inflater.inflate(R.layout.wallet_layout, parent)
            return bind(parent)
        }

        fun bind(root: View): WalletLayoutBinding = WalletLayoutBinding(
            root as ViewGroup,
            root.findViewById(R.id.ivActiveGoodBg),
            root.findViewById(R.id.llPlayCardArea),
            root.findViewById(R.id.tvPlayCard),
            root.findViewById(R.id.btnBuyCard),
            root.findViewById(R.id.tvCoinAmount),
            root.findViewById(R.id.tvCoinDuration),
            root.findViewById(R.id.btnBuyCloudCoin),
            root.findViewById(R.id.tvFreeTime),
            root.findViewById(R.id.btnShowWalletTip),
            root.findViewById(R.id.gameTimeGroup),
            root.findViewById(R.id.tvTimeTitle),
            root.findViewById(R.id.tvGameTimeTip)
        )
    }
}
