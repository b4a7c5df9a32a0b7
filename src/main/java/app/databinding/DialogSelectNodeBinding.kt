package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightRecycleView

/** View binding of layout/dialog_select_node. */
class DialogSelectNodeBinding private constructor(
    private val rootView: FrameLayout,
    val layoutContent: LinearLayout,
    val btnCloseSelectNodeDialog: TextView,
    val rvNodeList: MihoyoMaxHeightRecycleView,
    val tvBadNodeTip: TextView,
    val btnEnterGame: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogSelectNodeBinding {
            val root = inflater.inflate(R.layout.dialog_select_node, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): DialogSelectNodeBinding = DialogSelectNodeBinding(
            root as FrameLayout,
            root.findViewById(R.id.layoutContent),
            root.findViewById(R.id.btnCloseSelectNodeDialog),
            root.findViewById(R.id.rvNodeList),
            root.findViewById(R.id.tvBadNodeTip),
            root.findViewById(R.id.btnEnterGame)
        )
    }
}
