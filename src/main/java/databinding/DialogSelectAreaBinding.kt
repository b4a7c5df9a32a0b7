package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.commonlib.view.MihoyoMaxHeightRecycleView

/** View binding of layout/dialog_select_area. */
class DialogSelectAreaBinding private constructor(
    private val rootView: FrameLayout,
    val selectAreaContainer: ConstraintLayout,
    val tvSelectAreaTitle: TextView,
    val btnCloseSelectAreaDialog: ImageView,
    val rvSelectArea: MihoyoMaxHeightRecycleView,
    val btnConfirmSelectArea: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogSelectAreaBinding {
            val root = inflater.inflate(R.layout.dialog_select_area, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): DialogSelectAreaBinding = DialogSelectAreaBinding(
            root as FrameLayout,
            root.findViewById(R.id.selectAreaContainer),
            root.findViewById(R.id.tvSelectAreaTitle),
            root.findViewById(R.id.btnCloseSelectAreaDialog),
            root.findViewById(R.id.rvSelectArea),
            root.findViewById(R.id.btnConfirmSelectArea)
        )
    }
}
