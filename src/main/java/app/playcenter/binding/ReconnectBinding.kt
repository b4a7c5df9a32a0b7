package app.playcenter.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/reconnect, the reconnect progress dialog. */
class ReconnectBinding private constructor(
    private val rootView: LinearLayout,
    val animationView: ImageView,
    val noticeText: TextView,
    val countdownText: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ReconnectBinding {
            val root = inflater.inflate(R.layout.reconnect, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): ReconnectBinding = ReconnectBinding(
            root as LinearLayout,
            root.findViewById(R.id.animation_view),
            root.findViewById(R.id.notice_text),
            root.findViewById(R.id.countdown_text)
        )
    }
}
