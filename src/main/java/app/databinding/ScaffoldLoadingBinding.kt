package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/scaffold_loading. */
class ScaffoldLoadingBinding private constructor(
    private val rootView: FrameLayout,
    val container: LinearLayout,
    val ivLoading: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ScaffoldLoadingBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ScaffoldLoadingBinding {
            val root = inflater.inflate(R.layout.scaffold_loading, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ScaffoldLoadingBinding = ScaffoldLoadingBinding(
            root as FrameLayout,
            root.findViewById(R.id.container),
            root.findViewById(R.id.ivLoading)
        )
    }
}
