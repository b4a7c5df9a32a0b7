package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/exchange_success. */
class ExchangeSuccessBinding private constructor(
    private val rootView: FrameLayout,
    val dialogContainer: ConstraintLayout,
    val exchangeSuccessConfirm: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ExchangeSuccessBinding {
            val root = inflater.inflate(R.layout.exchange_success, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ExchangeSuccessBinding = ExchangeSuccessBinding(
            root as FrameLayout,
            root.findViewById(R.id.dialogContainer),
            root.findViewById(R.id.exchangeSuccessConfirm)
        )
    }
}
