package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/debug_select_view. */
class DebugSelectViewBinding private constructor(
    private val rootView: LinearLayout,
    val tvWlEnv: TextView,
    val tvIp: TextView,
    val tvPort: TextView,
    val tvGameId: TextView,
    val tvGamePath: TextView,
    val tvCfgPath: TextView,
    val tvConnectType: TextView,
    val tvFps: TextView,
    val btEnsure: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DebugSelectViewBinding {
            val root = inflater.inflate(R.layout.debug_select_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): DebugSelectViewBinding = DebugSelectViewBinding(
            root as LinearLayout,
            root.findViewById(R.id.tvWlEnv),
            root.findViewById(R.id.tvIp),
            root.findViewById(R.id.tvPort),
            root.findViewById(R.id.tvGameId),
            root.findViewById(R.id.tvGamePath),
            root.findViewById(R.id.tvCfgPath),
            root.findViewById(R.id.tvConnectType),
            root.findViewById(R.id.tvFps),
            root.findViewById(R.id.btEnsure)
        )
    }
}
