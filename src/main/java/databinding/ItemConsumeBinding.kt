package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/item_consume. */
class ItemConsumeBinding private constructor(
    private val rootView: LinearLayout,
    val ivIcon: ImageView,
    val tvSourceName: TextView,
    val tvAmount: TextView,
    val ivRecordTexture: ImageView,
    val mTvGameStart: TextView,
    val llGameTime: LinearLayout,
    val tvDurationLabel: TextView,
    val tvDetail: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ItemConsumeBinding {
            val root = inflater.inflate(R.layout.item_consume, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ItemConsumeBinding = ItemConsumeBinding(
            root as LinearLayout,
            root.findViewById(R.id.ivIcon),
            root.findViewById(R.id.tvSourceName),
            root.findViewById(R.id.tvAmount),
            root.findViewById(R.id.ivRecordTexture),
            root.findViewById(R.id.mTvGameStart),
            root.findViewById(R.id.llGameTime),
            root.findViewById(R.id.tvDurationLabel),
            root.findViewById(R.id.tvDetail)
        )
    }
}
