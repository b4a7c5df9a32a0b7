package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/dev_tools_toolbar (a merge layout: its views go into the parent). */
class DevToolsToolbarBinding private constructor(
    private val rootView: ViewGroup,
    val mDevToolsToolsBarIvBack: ImageView,
    val mDevToolsToolsBarTvTitle: TextView,
    val mDevToolsToolsBarEtInput: EditText,
    val mDevToolsToolsBarIvRight: ImageView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): DevToolsToolbarBinding {
            inflater.inflate(R.layout.dev_tools_toolbar, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): DevToolsToolbarBinding = DevToolsToolbarBinding(
            root,
            root.findViewById(R.id.mDevToolsToolsBarIvBack),
            root.findViewById(R.id.mDevToolsToolsBarTvTitle),
            root.findViewById(R.id.mDevToolsToolsBarEtInput),
            root.findViewById(R.id.mDevToolsToolsBarIvRight)
        )
    }
}
