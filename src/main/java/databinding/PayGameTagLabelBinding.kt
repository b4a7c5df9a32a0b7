package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_game_tag_label. */
class PayGameTagLabelBinding private constructor(
    private val rootView: LinearLayout,
    val tvTagMsg: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayGameTagLabelBinding {
            val root = inflater.inflate(R.layout.pay_game_tag_label, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayGameTagLabelBinding = PayGameTagLabelBinding(
            root as LinearLayout,
            root.findViewById(R.id.tvTagMsg)
        )
    }
}
