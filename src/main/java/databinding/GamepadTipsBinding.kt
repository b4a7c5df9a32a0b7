package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/gamepad_tips. */
class GamepadTipsBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val ivFloatBall: ImageView,
    val ivGamepad: ImageView,
    val btnClose: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): GamepadTipsBinding {
            val root = inflater.inflate(R.layout.gamepad_tips, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): GamepadTipsBinding = GamepadTipsBinding(
            root as LinearLayout,
            root.findViewById(R.id.tvTitle),
            root.findViewById(R.id.ivFloatBall),
            root.findViewById(R.id.ivGamepad),
            root.findViewById(R.id.btnClose)
        )
    }
}
