package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/count_down_message. */
class CountDownMessageBinding private constructor(
    private val rootView: LinearLayout,
    val tvContent: TextView,
    val countText: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): CountDownMessageBinding {
            val root = inflater.inflate(R.layout.count_down_message, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): CountDownMessageBinding = CountDownMessageBinding(
            root as LinearLayout,
            root.findViewById(R.id.tvContent),
            root.findViewById(R.id.countText)
        )
    }
}
