package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.commonlib.view.ToggleViewV2
import com.landaren.zennorio.interfaces.pay.WalletLayout
import com.landaren.zennorio.R

/** View binding of layout/float_click_expand, the float page (v2). */
class FloatClickExpandBinding private constructor(
    private val rootView: FrameLayout,
    val contentContainer: LinearLayout,
    val innerScrollView: ScrollView,
    val tvPassportId: TextView,
    val swNetState: ToggleViewV2,
    val tvFeedbackRedDot: TextView,
    val clRechange: WalletLayout,
    val cvActiveGood: ConstraintLayout,
    val btnActiveGoodBuyCard: TextView,
    val clModeSetting: ConstraintLayout,
    val clQualityMode: ConstraintLayout,
    val ivQualityMode: ImageView,
    val tvQualityModeTitle: TextView,
    val tvQualityModeSubtitle: TextView,
    val tvQualityModeDes: TextView,
    val ivQualityModeTips: ImageView,
    val tvQualityModeSwitch: TextView,
    val clQualityModeV2: ConstraintLayout,
    val ivQualityModeV2: ImageView,
    val tvQualityModeTitleV2: TextView,
    val tvQualityModeSubtitleV2: TextView,
    val tvQualityModeDesV2: TextView,
    val ivQualityModeTipsV2: ImageView,
    val clQualityModeV3: ConstraintLayout,
    val tvQualityModeTitleV3: TextView,
    val tvQualityModeDesV3: TextView,
    val tvQualityLabelV3: TextView,
    val tvFpsLabelV3: TextView,
    val tvGraphicsModeSettingV3: TextView,
    val clVibrationMode: ConstraintLayout,
    val ivVibrationMode: ImageView,
    val tvVibrationModeTitle: TextView,
    val tvVibrationModeSubtitle: TextView,
    val ivAllPlatformGuide: ImageView,
    val clDownloadGame: ConstraintLayout,
    val clProblem: ConstraintLayout,
    val clConsumeHistory: ConstraintLayout,
    val btnConsumeHistoryTip: ImageView,
    val clCdkeyExchange: ConstraintLayout,
    val clAbout: ConstraintLayout,
    val clUnderstand: ConstraintLayout,
    val llExit: LinearLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FloatClickExpandBinding {
            val root = inflater.inflate(R.layout.float_click_expand, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): FloatClickExpandBinding = FloatClickExpandBinding(
            root as FrameLayout,
            root.findViewById(R.id.contentContainer),
            root.findViewById(R.id.innerScrollView),
            root.findViewById(R.id.tvPassportId),
            root.findViewById(R.id.swNetState),
            root.findViewById(R.id.tvFeedbackRedDot),
            root.findViewById(R.id.clRechange),
            root.findViewById(R.id.cvActiveGood),
            root.findViewById(R.id.btnActiveGoodBuyCard),
            root.findViewById(R.id.clModeSetting),
            root.findViewById(R.id.clQualityMode),
            root.findViewById(R.id.ivQualityMode),
            root.findViewById(R.id.tvQualityModeTitle),
            root.findViewById(R.id.tvQualityModeSubtitle),
            root.findViewById(R.id.tvQualityModeDes),
            root.findViewById(R.id.ivQualityModeTips),
            root.findViewById(R.id.tvQualityModeSwitch),
            root.findViewById(R.id.clQualityModeV2),
            root.findViewById(R.id.ivQualityModeV2),
            root.findViewById(R.id.tvQualityModeTitleV2),
            root.findViewById(R.id.tvQualityModeSubtitleV2),
            root.findViewById(R.id.tvQualityModeDesV2),
            root.findViewById(R.id.ivQualityModeTipsV2),
            root.findViewById(R.id.clQualityModeV3),
            root.findViewById(R.id.tvQualityModeTitleV3),
            root.findViewById(R.id.tvQualityModeDesV3),
            root.findViewById(R.id.tvQualityLabelV3),
            root.findViewById(R.id.tvFpsLabelV3),
            root.findViewById(R.id.tvGraphicsModeSettingV3),
            root.findViewById(R.id.clVibrationMode),
            root.findViewById(R.id.ivVibrationMode),
            root.findViewById(R.id.tvVibrationModeTitle),
            root.findViewById(R.id.tvVibrationModeSubtitle),
            root.findViewById(R.id.ivAllPlatformGuide),
            root.findViewById(R.id.clDownloadGame),
            root.findViewById(R.id.clProblem),
            root.findViewById(R.id.clConsumeHistory),
            root.findViewById(R.id.btnConsumeHistoryTip),
            root.findViewById(R.id.clCdkeyExchange),
            root.findViewById(R.id.clAbout),
            root.findViewById(R.id.clUnderstand),
            root.findViewById(R.id.llExit)
        )
    }
}
