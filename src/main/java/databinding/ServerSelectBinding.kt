package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.debug.view.WLDeviceSelectView

/** View binding of layout/server_select. */
class ServerSelectBinding private constructor(
    private val rootView: LinearLayout,
    val selectView: WLDeviceSelectView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ServerSelectBinding {
            val root = inflater.inflate(R.layout.server_select, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ServerSelectBinding = ServerSelectBinding(
            root as LinearLayout,
            root.findViewById(R.id.selectView)
        )
    }
}
