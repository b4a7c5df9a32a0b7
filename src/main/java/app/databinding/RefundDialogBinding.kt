package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/refund_dialog. */
class RefundDialogBinding private constructor(
    private val rootView: FrameLayout,
    val rootLayout: ConstraintLayout,
    val refundTitle: TextView,
    val refundCard: LinearLayout,
    val refundDuration: TextView,
    val refundCardCount: TextView,
    val refundCoin: LinearLayout,
    val refundCoinCount: TextView,
    val refundDetailDivider: View,
    val refundReason: TextView,
    val refundBtnConfirm: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): RefundDialogBinding {
            val root = inflater.inflate(R.layout.refund_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): RefundDialogBinding = RefundDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.rootLayout),
            root.findViewById(R.id.refundTitle),
            root.findViewById(R.id.refundCard),
            root.findViewById(R.id.refundDuration),
            root.findViewById(R.id.refundCardCount),
            root.findViewById(R.id.refundCoin),
            root.findViewById(R.id.refundCoinCount),
            root.findViewById(R.id.refundDetailDivider),
            root.findViewById(R.id.refundReason),
            root.findViewById(R.id.refundBtnConfirm)
        )
    }
}
