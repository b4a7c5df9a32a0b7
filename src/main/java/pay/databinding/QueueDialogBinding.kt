package pay.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/queue_dialog. */
class QueueDialogBinding private constructor(
    private val rootView: ConstraintLayout,
    val tvTitle: TextView,
    val tvWatchQueue: TextView,
    val tvDefaultQueue: TextView,
    val btnClose: ImageView,
    val tvBtnBuy: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): QueueDialogBinding {
            val root = inflater.inflate(R.layout.queue_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): QueueDialogBinding = QueueDialogBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.tvWatchQueue),
            root.findViewById(R.id.tvDefaultQueue),
            root.findViewById(R.id.btnClose),
            root.findViewById(R.id.tvBtnBuy)
        )
    }
}
