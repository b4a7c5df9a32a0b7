package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/loading_dialog. */
class LoadingDialogBinding private constructor(
    private val rootView: LinearLayout,
    val ivLoading: ImageView,
    val tvLoading: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoadingDialogBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoadingDialogBinding {
            val root = inflater.inflate(R.layout.loading_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): LoadingDialogBinding = LoadingDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.ivLoading),
            root.findViewById(R.id.tvLoading)
        )
    }
}
