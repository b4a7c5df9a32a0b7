package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_ua. */
class PayUaBinding private constructor(
    private val rootView: FrameLayout,
    val noticeText: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayUaBinding {
            val root = inflater.inflate(R.layout.pay_ua, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayUaBinding = PayUaBinding(
            root as FrameLayout,
            root.findViewById(R.id.noticeText)
        )
    }
}
