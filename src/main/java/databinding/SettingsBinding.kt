package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.view.ToggleView
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/** View binding of layout/settings. */
class SettingsBinding private constructor(
    private val rootView: LinearLayout,
    val titleBar: LiuhaiTitleBarV2,
    val contentView: LinearLayout,
    val clSetArea: LinearLayout,
    val tvSetArea: TextView,
    val ivSetAreaRecommend: TextView,
    val clAppLanguage: LinearLayout,
    val tvAppLanguage: TextView,
    val clEnqueueVibrate: LinearLayout,
    val toggleVibrate: ToggleView,
    val clEnqueueAwake: LinearLayout,
    val toggleKeepScreen: ToggleView,
    val clMiCoinEnqueueSpeedup: LinearLayout,
    val tvCoinQueue: TextView,
    val ivMiCoinEnqueueSpeedupRecommend: TextView,
    val toggleCoinQueue: ToggleView,
    val clRecommendedNode: LinearLayout,
    val ivTipOfAutoSelectRecommend: TextView,
    val toggleAutoRecommend: ToggleView,
    val clVideoPipelineCompatible: LinearLayout,
    val ivTipOfVideoPipelineCompatible: TextView,
    val toggleCompatible: ToggleView,
    val clRewardZeroNotice: LinearLayout,
    val toggleRewardZero: ToggleView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SettingsBinding {
            val root = inflater.inflate(R.layout.settings, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): SettingsBinding = SettingsBinding(
            root as LinearLayout,
            root.findViewById(R.id.titleBar),
            root.findViewById(R.id.contentView),
            root.findViewById(R.id.clSetArea),
            root.findViewById(R.id.tvSetArea),
            root.findViewById(R.id.ivSetAreaRecommend),
            root.findViewById(R.id.clAppLanguage),
            root.findViewById(R.id.tvAppLanguage),
            root.findViewById(R.id.clEnqueueVibrate),
            root.findViewById(R.id.toggleVibrate),
            root.findViewById(R.id.clEnqueueAwake),
            root.findViewById(R.id.toggleKeepScreen),
            root.findViewById(R.id.clMiCoinEnqueueSpeedup),
            root.findViewById(R.id.tvCoinQueue),
            root.findViewById(R.id.ivMiCoinEnqueueSpeedupRecommend),
            root.findViewById(R.id.toggleCoinQueue),
            root.findViewById(R.id.clRecommendedNode),
            root.findViewById(R.id.ivTipOfAutoSelectRecommend),
            root.findViewById(R.id.toggleAutoRecommend),
            root.findViewById(R.id.clVideoPipelineCompatible),
            root.findViewById(R.id.ivTipOfVideoPipelineCompatible),
            root.findViewById(R.id.toggleCompatible),
            root.findViewById(R.id.clRewardZeroNotice),
            root.findViewById(R.id.toggleRewardZero)
        )
    }
}
