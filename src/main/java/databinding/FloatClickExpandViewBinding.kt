package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.R

/** View binding of layout/float_click_expand_view, the float page (v1). */
class FloatClickExpandViewBinding private constructor(
    private val rootView: FrameLayout,
    val tvArea: TextView,
    val tvUid: TextView,
    val ivCustomizeDetailMode: ImageView,
    val ivExit: ImageView,
    val tvExit: TextView,
    val tvCloudPassportId: TextView,
    val clBanner: WalletLayout,
    val clCloudCoin: ConstraintLayout,
    val ivCardStatus: ImageView,
    val clQualityMode: ConstraintLayout,
    val radioQuality: RadioGroup,
    val btnQualityModeTip: ImageView,
    val clFps: ConstraintLayout,
    val rlFps: RecyclerView,
    val groupSelectMl: Group,
    val textViewSelectFps: TextView,
    val rlSelectFps: RecyclerView,
    val clSuperResolution: ConstraintLayout,
    val tvSuperResolutionBeta: TextView,
    val btnSuperResolutionTip: ImageView,
    val swSuperResolution: ToggleView,
    val cbNetState: CheckBox,
    val llNetStateSimpleMode: LinearLayout,
    val llNetStateDetailMode: LinearLayout,
    val tvFeedbackRedDot: TextView,
    val clProblem: ConstraintLayout,
    val clDownloadGame: ConstraintLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FloatClickExpandViewBinding {
            val root = inflater.inflate(R.layout.float_click_expand_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): FloatClickExpandViewBinding = FloatClickExpandViewBinding(
            root as FrameLayout,
            root.findViewById(R.id.tvArea),
            root.findViewById(R.id.tvUid),
            root.findViewById(R.id.ivCustomizeDetailMode),
            root.findViewById(R.id.ivExit),
            root.findViewById(R.id.tvExit),
            root.findViewById(R.id.tvCloudPassportId),
            root.findViewById(R.id.clBanner),
            root.findViewById(R.id.clCloudCoin),
            root.findViewById(R.id.ivCardStatus),
            root.findViewById(R.id.clQualityMode),
            root.findViewById(R.id.radioQuality),
            root.findViewById(R.id.btnQualityModeTip),
            root.findViewById(R.id.clFps),
            root.findViewById(R.id.rlFps),
            root.findViewById(R.id.groupSelectMl),
            root.findViewById(R.id.textViewSelectFps),
            root.findViewById(R.id.rlSelectFps),
            root.findViewById(R.id.clSuperResolution),
            root.findViewById(R.id.tvSuperResolutionBeta),
            root.findViewById(R.id.btnSuperResolutionTip),
            root.findViewById(R.id.swSuperResolution),
            root.findViewById(R.id.cbNetState),
            root.findViewById(R.id.llNetStateSimpleMode),
            root.findViewById(R.id.llNetStateDetailMode),
            root.findViewById(R.id.tvFeedbackRedDot),
            root.findViewById(R.id.clProblem),
            root.findViewById(R.id.clDownloadGame)
        )
    }
}
