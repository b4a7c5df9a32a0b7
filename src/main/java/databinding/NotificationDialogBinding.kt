package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/notification_dialog. */
class NotificationDialogBinding private constructor(
    private val rootView: ConstraintLayout,
    val btnCloseDialog: ImageView,
    val btnOpenNotification: TextView
) : ViewBinding {

    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): NotificationDialogBinding {
            val root = inflater.inflate(R.layout.notification_dialog, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): NotificationDialogBinding = NotificationDialogBinding(
            root as ConstraintLayout,
            root.findViewById(R.id.btnCloseDialog),
            root.findViewById(R.id.btnOpenNotification)
        )
    }
}
