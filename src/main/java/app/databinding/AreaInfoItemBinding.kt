package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/area_info_item. */
class AreaInfoItemBinding private constructor(
    private val rootView: ConstraintLayout,
    val contentLayout: ConstraintLayout,
    val areaName: TextView,
    val recommendLabel: TextView,
    val selectCheck: CheckBox
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AreaInfoItemBinding {
            val root = inflater.inflate(R.layout.area_info_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /** Inflates the row into parent and adds it there (the item view is its own parent). */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): AreaInfoItemBinding = inflate(inflater, parent, true)

        @JvmStatic
        fun bind(root: View): AreaInfoItemBinding = AreaInfoItemBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.contentLayout),
            root.findViewById(R.id.areaName),
            root.findViewById(R.id.recommendLabel),
            root.findViewById(R.id.selectCheck)
        )
    }
}
