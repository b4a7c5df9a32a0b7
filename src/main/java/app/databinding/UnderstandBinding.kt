package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/** View binding of layout/understand. */
class UnderstandBinding private constructor(
    private val rootView: LinearLayout,
    val binTitlebar: LiuhaiTitleBarV2,
    val content: LinearLayout,
    val zennoRioIntroductionTitle1: TextView,
    val zennoRioIntroductionContent1: TextView,
    val zennoRioIntroductionTitle2: TextView,
    val zennoRioIntroductionContent2: TextView,
    val zennoRioIntroductionTitle3: TextView,
    val zennoRioIntroductionContent3: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): UnderstandBinding {
            val root = inflater.inflate(R.layout.understand, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): UnderstandBinding = UnderstandBinding(
            root as LinearLayout,
            root.findViewById(R.id.binTitlebar),
            root.findViewById(R.id.content),
            root.findViewById(R.id.zennoRioIntroductionTitle1),
            root.findViewById(R.id.zennoRioIntroductionContent1),
            root.findViewById(R.id.zennoRioIntroductionTitle2),
            root.findViewById(R.id.zennoRioIntroductionContent2),
            root.findViewById(R.id.zennoRioIntroductionTitle3),
            root.findViewById(R.id.zennoRioIntroductionContent3)
        )
    }
}
