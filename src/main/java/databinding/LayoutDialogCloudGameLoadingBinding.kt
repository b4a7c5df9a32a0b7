package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/layout_dialog_cloud_game_loading. */
class LayoutDialogCloudGameLoadingBinding private constructor(
    private val rootView: FrameLayout,
    val layoutContent: LinearLayout,
    val ivLoading: ImageView,
    val tvTip: TextView,
    val tvExitGame: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): LayoutDialogCloudGameLoadingBinding {
            val root = inflater.inflate(R.layout.layout_dialog_cloud_game_loading, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): LayoutDialogCloudGameLoadingBinding = LayoutDialogCloudGameLoadingBinding(
            root as FrameLayout,
            root.findViewById(R.id.layoutContent),
            root.findViewById(R.id.ivLoading),
            root.findViewById(R.id.tvTip),
            root.findViewById(R.id.tvExitGame)
        )
    }
}
