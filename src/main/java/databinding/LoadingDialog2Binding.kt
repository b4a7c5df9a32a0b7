package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/loading_dialog2. */
class LoadingDialog2Binding private constructor(
    private val rootView: FrameLayout,
    val loadingImg: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LoadingDialog2Binding {
            val root = inflater.inflate(R.layout.loading_dialog2, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): LoadingDialog2Binding = LoadingDialog2Binding(
            root as FrameLayout,
            root.findViewById(R.id.loadingImg)
        )
    }
}
