package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/game_input_dialog. */
class GameInputDialogBinding private constructor(
    private val rootView: FrameLayout,
    val inputView: EditText
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): GameInputDialogBinding {
            val root = inflater.inflate(R.layout.game_input_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): GameInputDialogBinding = GameInputDialogBinding(
            root as FrameLayout,
            root.findViewById(R.id.inputView)
        )
    }
}
