package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/dialog_cdkey_exchange. */
class DialogCdkeyExchangeBinding private constructor(
    private val rootView: FrameLayout,
    val dialogBg: ConstraintLayout,
    val btnCloseExchangeDialog: ImageView,
    val etInputCdkey: EditText,
    val btnInputAction: TextView,
    val tvCdkeyExchangeErrorTip: TextView,
    val btnExchange: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): DialogCdkeyExchangeBinding {
            val root = inflater.inflate(R.layout.dialog_cdkey_exchange, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): DialogCdkeyExchangeBinding = DialogCdkeyExchangeBinding(
            root as FrameLayout,
            root.findViewById(R.id.dialogBg),
            root.findViewById(R.id.btnCloseExchangeDialog),
            root.findViewById(R.id.etInputCdkey),
            root.findViewById(R.id.btnInputAction),
            root.findViewById(R.id.tvCdkeyExchangeErrorTip),
            root.findViewById(R.id.btnExchange)
        )
    }
}
