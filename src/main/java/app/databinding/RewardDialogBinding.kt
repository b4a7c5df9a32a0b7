package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/reward_dialog. */
class RewardDialogBinding private constructor(
    private val rootView: FrameLayout,
    val mRootBg: ConstraintLayout,
    val ivIcon: ImageView,
    val tvTitle: TextView,
    val tvContent: TextView,
    val tvFuncMsg: TextView,
    val tvRewardSettingDes: TextView,
    val mTvOver: TextView,
    val mTvPopDes: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): RewardDialogBinding {
            val root = inflater.inflate(R.layout.reward_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): RewardDialogBinding = RewardDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.mRootBg),
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.tvFuncMsg),
            root.findViewById(R.id.tvRewardSettingDes),
            root.findViewById(R.id.mTvOver),
            root.findViewById(R.id.mTvPopDes)
        )
    }
}
