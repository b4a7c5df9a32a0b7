package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/vibration_dialog. */
class VibrationDialogBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivClose: ImageView,
    val clVibrationOptionClose: ConstraintLayout,
    val clVibrationOptionWeak: ConstraintLayout,
    val clVibrationOptionStrong: ConstraintLayout,
    val ultimateAttackButton: TextView,
    val switchAgentButton: TextView,
    val dashAttackButton: TextView,
    val basicAttackButton: TextView,
    val specialAttackButton: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): VibrationDialogBinding {
            val root = inflater.inflate(R.layout.vibration_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): VibrationDialogBinding = VibrationDialogBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.ivClose),
            root.findViewById(R.id.clVibrationOptionClose),
            root.findViewById(R.id.clVibrationOptionWeak),
            root.findViewById(R.id.clVibrationOptionStrong),
            root.findViewById(R.id.ultimateAttackButton),
            root.findViewById(R.id.switchAgentButton),
            root.findViewById(R.id.dashAttackButton),
            root.findViewById(R.id.basicAttackButton),
            root.findViewById(R.id.specialAttackButton)
        )
    }
}
