package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/pay_game_tag_icon. */
class PayGameTagIconBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivTagIcon: ImageView,
    val tvTagMsg: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): PayGameTagIconBinding {
            val root = inflater.inflate(R.layout.pay_game_tag_icon, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): PayGameTagIconBinding = PayGameTagIconBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.ivTagIcon),
            root.findViewById(R.id.tvTagMsg)
        )
    }
}
