package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/net_state_view. */
class NetStateViewBinding private constructor(
    private val rootView: FrameLayout,
    val llNetState: LinearLayout,
    val ivPingIcon: ImageView,
    val tvLatencyTitle: TextView,
    val tvLatency: TextView,
    val tvLossTitle: TextView,
    val tvLoss: TextView,
    val tvBandwidthTitle: TextView,
    val tvBandwidth: TextView,
    val tvFpsTitle: TextView,
    val tvFps: TextView,
    val iconDragNetState: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = parent != null): NetStateViewBinding {
            val root = inflater.inflate(R.layout.net_state_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): NetStateViewBinding = NetStateViewBinding(
            root as FrameLayout,
            root.findViewById(R.id.llNetState),
            root.findViewById(R.id.ivPingIcon),
            root.findViewById(R.id.tvLatencyTitle),
            root.findViewById(R.id.tvLatency),
            root.findViewById(R.id.tvLossTitle),
            root.findViewById(R.id.tvLoss),
            root.findViewById(R.id.tvBandwidthTitle),
            root.findViewById(R.id.tvBandwidth),
            root.findViewById(R.id.tvFpsTitle),
            root.findViewById(R.id.tvFps),
            root.findViewById(R.id.iconDragNetState)
        )
    }
}
