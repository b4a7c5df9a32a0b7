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

/** View binding of layout/select_queue_type_dialog. */
class SelectQueueTypeDialogBinding private constructor(
    private val rootView: FrameLayout,
    val layoutContent: ConstraintLayout,
    val btnCloseSelectQueueTypeDialog: ImageView,
    val clOptionPrior: ConstraintLayout,
    val tvOptionPriorWaitingTime: TextView,
    val clOptionNormal: ConstraintLayout,
    val tvOptionNormalWaitingTime: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SelectQueueTypeDialogBinding {
            val root = inflater.inflate(R.layout.select_queue_type_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): SelectQueueTypeDialogBinding = SelectQueueTypeDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.layoutContent),
            root.findViewById(R.id.btnCloseSelectQueueTypeDialog),
            root.findViewById(R.id.clOptionPrior),
            root.findViewById(R.id.tvOptionPriorWaitingTime),
            root.findViewById(R.id.clOptionNormal),
            root.findViewById(R.id.tvOptionNormalWaitingTime)
        )
    }
}
