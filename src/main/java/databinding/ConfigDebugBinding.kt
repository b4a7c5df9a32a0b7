package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.wolf.ui.view.json.JsonRecyclerView
import com.landaren.zennorio.R

/** View binding of layout/config_debug. */
class ConfigDebugBinding private constructor(
    private val rootView: LinearLayout,
    val boxUrlText: TextView,
    val boxJsonView: JsonRecyclerView,
    val cgBoxUrlText: TextView,
    val cgBoxJsonView: JsonRecyclerView,
    val cloudConfigUrlText: TextView,
    val cloudConfigJsonView: JsonRecyclerView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ConfigDebugBinding {
            val root = inflater.inflate(R.layout.config_debug, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ConfigDebugBinding = ConfigDebugBinding(
            root as LinearLayout,
            root.findViewById(R.id.boxUrlText),
            root.findViewById(R.id.boxJsonView),
            root.findViewById(R.id.cgBoxUrlText),
            root.findViewById(R.id.cgBoxJsonView),
            root.findViewById(R.id.cloudConfigUrlText),
            root.findViewById(R.id.cloudConfigJsonView)
        )
    }
}
