package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/toast_layout. */
class ToastLayoutBinding private constructor(
    private val rootView: LinearLayout,
    val toastIcon: ImageView,
    val toastContent: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ToastLayoutBinding {
            val root = inflater.inflate(R.layout.toast_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ToastLayoutBinding = ToastLayoutBinding(
            root as LinearLayout,
            root.findViewById(R.id.toastIcon),
            root.findViewById(R.id.toastContent)
        )
    }
}
