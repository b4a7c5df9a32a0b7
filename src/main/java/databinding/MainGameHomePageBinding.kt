package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.landaren.zennorio.R
import com.landaren.zennorio.interfaces.pay.WalletLayout

/** View binding of layout/main_game_home_page. */
class MainGameHomePageBinding private constructor(
    private val rootView: FrameLayout,
    val ivBackground: ImageView,
    val ivLogo: ImageView,
    val flContent: FrameLayout,
    val llHomeButtons: LinearLayout,
    val ivScanCode: TextView,
    val ivNotice: TextView,
    val ivNoticeRedDot: View,
    val ivUser: TextView,
    val vpBanner: ViewPager2,
    val walletLayout: WalletLayout,
    val btnLogin: TextView,
    val btnStart: TextView,
    val flInstantLaunch: FrameLayout,
    val ivLoading: ImageView,
    val tvLoading: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): MainGameHomePageBinding {
            val root = inflater.inflate(R.layout.main_game_home_page, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): MainGameHomePageBinding = MainGameHomePageBinding(
            root as FrameLayout,
            root.findViewById(R.id.ivBackground),
            root.findViewById(R.id.ivLogo),
            root.findViewById(R.id.flContent),
            root.findViewById(R.id.llHomeButtons),
            root.findViewById(R.id.ivScanCode),
            root.findViewById(R.id.ivNotice),
            root.findViewById(R.id.ivNoticeRedDot),
            root.findViewById(R.id.ivUser),
            root.findViewById(R.id.vpBanner),
            root.findViewById(R.id.walletLayout),
            root.findViewById(R.id.btnLogin),
            root.findViewById(R.id.btnStart),
            root.findViewById(R.id.flInstantLaunch),
            root.findViewById(R.id.ivLoading),
            root.findViewById(R.id.tvLoading)
        )
    }
}
