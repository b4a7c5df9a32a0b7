package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/http_log_item (a merge layout: its views go into the parent). */
class HttpLogItemBinding private constructor(
    private val rootView: ViewGroup,
    val ivHttpType: ImageView,
    val tvHttpPath: TextView,
    val tvHttpInfo: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): HttpLogItemBinding {
            inflater.inflate(R.layout.http_log_item, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): HttpLogItemBinding = HttpLogItemBinding(
            root,
            root.findViewById(R.id.ivHttpType),
            root.findViewById(R.id.tvHttpPath),
            root.findViewById(R.id.tvHttpInfo)
        )
    }
}
