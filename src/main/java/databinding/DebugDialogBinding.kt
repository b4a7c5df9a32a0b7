package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/debug_dialog. */
class DebugDialogBinding private constructor(
    private val rootView: LinearLayout,
    val tvId: TextView,
    val tvResult: TextView,
    val btnClose: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DebugDialogBinding {
            val root = inflater.inflate(R.layout.debug_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): DebugDialogBinding = DebugDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.tvId),
            root.findViewById(R.id.tvResult),
            root.findViewById(R.id.btnClose)
        )
    }
}
