package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/vibration_guide. */
class VibrationGuideBinding private constructor(
    private val rootView: LinearLayout,
    val ivClose: TextView,
    val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VibrationGuideBinding {
            val root = inflater.inflate(R.layout.vibration_guide, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): VibrationGuideBinding = VibrationGuideBinding(
            root as LinearLayout,
            root.findViewById(R.id.ivClose),
            root.findViewById(R.id.tvTitle)
        )
    }
}
