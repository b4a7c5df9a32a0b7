package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/node_info_item. */
class NodeInfoItemBinding private constructor(
    private val rootView: LinearLayout,
    val selectedView: ImageView,
    val nodeNameText: TextView,
    val tagText: TextView,
    val delayText: TextView,
    val queueStateText: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): NodeInfoItemBinding {
            val root = inflater.inflate(R.layout.node_info_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /** Inflates into parent and adds the row to it, as for a merge layout. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): NodeInfoItemBinding = inflate(inflater, parent, true)

        @JvmStatic
        fun bind(root: View): NodeInfoItemBinding = NodeInfoItemBinding(
            root as LinearLayout,
            root.findViewById(R.id.selectedView),
            root.findViewById(R.id.nodeNameText),
            root.findViewById(R.id.tagText),
            root.findViewById(R.id.delayText),
            root.findViewById(R.id.queueStateText)
        )
    }
}
