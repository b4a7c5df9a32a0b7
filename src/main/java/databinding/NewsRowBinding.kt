package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/news_row. */
class NewsRowBinding private constructor(
    private val rootView: LinearLayout,
    val cvBanner: CardView,
    val ivBanner: ImageView,
    val tvTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): NewsRowBinding {
            val root = inflater.inflate(R.layout.news_row, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): NewsRowBinding = NewsRowBinding(
            root as LinearLayout,
            root.findViewById(R.id.cvBanner),
            root.findViewById(R.id.ivBanner),
            root.findViewById(R.id.tvTitle)
        )
    }
}
