package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/dialog_video_enhance_intro. */
class DialogVideoEnhanceIntroBinding private constructor(
    private val rootView: FrameLayout,
    val contentContainer: LinearLayout,
    val tvTitle: TextView,
    val tvTag: TextView,
    val tvContent: TextView,
    val btnList: LinearLayout,
    val btnPrimary: TextView,
    val btnSecondary: TextView,
    val btnTertiary: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogVideoEnhanceIntroBinding {
            val root = inflater.inflate(R.layout.dialog_video_enhance_intro, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): DialogVideoEnhanceIntroBinding = DialogVideoEnhanceIntroBinding(
            root as FrameLayout,
            root.findViewById(R.id.contentContainer),
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvTag),
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.btnList),
            root.findViewById(R.id.btnPrimary),
            root.findViewById(R.id.btnSecondary),
            root.findViewById(R.id.btnTertiary)
        )
    }
}
