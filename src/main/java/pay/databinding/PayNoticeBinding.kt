package pay.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_notice. */
class PayNoticeBinding private constructor(
    private val rootView: ConstraintLayout,
    val btnCloseDialog: ImageView,
    val tvPayAmount: TextView,
    val cbDontNoticeToday: CheckBox,
    val tvDontNoticeToday: TextView,
    val btnContinuePay: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayNoticeBinding {
            val root = inflater.inflate(R.layout.pay_notice, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayNoticeBinding = PayNoticeBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.btnCloseDialog),
            root.findViewById(R.id.tvPayAmount),
            root.findViewById(R.id.cbDontNoticeToday),
            root.findViewById(R.id.tvDontNoticeToday),
            root.findViewById(R.id.btnContinuePay)
        )
    }
}
