package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_ua_v2. */
class PayUaV2Binding private constructor(
    private val rootView: FrameLayout,
    val noticeText: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayUaV2Binding {
            val root = inflater.inflate(R.layout.pay_ua_v2, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayUaV2Binding = PayUaV2Binding(
            root as FrameLayout,
            root.findViewById(R.id.noticeText)
        )
    }
}
