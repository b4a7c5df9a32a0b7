package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/bad_network. */
class BadNetworkBinding private constructor(
    private val rootView: ConstraintLayout,
    val tvBandwidth: TextView,
    val tvMinBandwidth: TextView,
    val tvRecommendBandwidth: TextView,
    val tvPing: TextView,
    val tvMinPing: TextView,
    val tvRecommendPing: TextView,
    val tvDesc: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): BadNetworkBinding {
            val root = inflater.inflate(R.layout.bad_network, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): BadNetworkBinding = BadNetworkBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.tvBandwidth),
            root.findViewById(R.id.tvMinBandwidth),
            root.findViewById(R.id.tvRecommendBandwidth),
            root.findViewById(R.id.tvPing),
            root.findViewById(R.id.tvMinPing),
            root.findViewById(R.id.tvRecommendPing),
            root.findViewById(R.id.tvDesc)
        )
    }
}
