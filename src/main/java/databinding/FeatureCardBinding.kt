package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/feature_card (a merge layout: its views go into the parent). */
class FeatureCardBinding private constructor(
    private val rootView: ViewGroup,
    val iconView: ImageView,
    val titleView: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): FeatureCardBinding {
            inflater.inflate(R.layout.feature_card, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): FeatureCardBinding = FeatureCardBinding(
            root,
            root.findViewById(R.id.iconView),
            root.findViewById(R.id.titleView)
        )
    }
}
