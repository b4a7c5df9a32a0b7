package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/animated_dialog_view, the splash screen. */
class AnimatedDialogView private constructor(
    private val rootView: FrameLayout,
    val contentView: FrameLayout,
    val backgroundView: ImageView,
    val logoView: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AnimatedDialogView {
            val root = inflater.inflate(R.layout.animated_dialog_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): AnimatedDialogView = AnimatedDialogView(
            root as FrameLayout,
            root,
            root.findViewById(R.id.backgroundView),
            root.findViewById(R.id.logoView)
        )
    }
}
