package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/news_item. */
class NewsItemBinding private constructor(
    private val rootView: FrameLayout,
    val ivBanner: ImageView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): NewsItemBinding {
            val root = inflater.inflate(R.layout.news_item, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(root: View): NewsItemBinding = NewsItemBinding(
            root as FrameLayout,
            root.findViewById(R.id.ivBanner)
        )
    }
}
