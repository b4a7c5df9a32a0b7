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

/** View binding of layout/play_center_activity_main, the play screen. */
class PlayCenterActivityMainBinding private constructor(
    private val rootView: ConstraintLayout,
    val originWidth: FrameLayout,
    val containerMaskIcon: FrameLayout,
    val cancelMask: View,
    val timeout: TextView,
    val qualityHint: ImageView,
    val gamePointer: ImageView,
    val clSelectQualityMode: ConstraintLayout,
    val llNetStateV2: LinearLayout,
    val qualityModeV2: PlayQualityModeV2Binding
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PlayCenterActivityMainBinding {
            val root = inflater.inflate(R.layout.play_center_activity_main, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PlayCenterActivityMainBinding = PlayCenterActivityMainBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.origin_width),
            root.findViewById(R.id.container_mask_icon),
            root.findViewById(R.id.cancel_mask),
            root.findViewById(R.id.timeout),
            root.findViewById(R.id.quality_hint),
            root.findViewById(R.id.game_pointer),
            root.findViewById(R.id.cl_select_quality_mode),
            root.findViewById(R.id.ll_net_state_v2),
            PlayQualityModeV2Binding.bind(root.findViewById(R.id.quality_mode_v2))
        )
    }
}
