package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/floating_ball (a merge layout: its views go into the parent). */
class FloatingBallBinding private constructor(
    private val rootView: ViewGroup,
    val anchorView: LinearLayout,
    val clickArea: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): FloatingBallBinding {
            inflater.inflate(R.layout.floating_ball, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): FloatingBallBinding = FloatingBallBinding(
            root,
            root.findViewById(R.id.anchorView),
            root.findViewById(R.id.clickArea)
        )
    }
}
