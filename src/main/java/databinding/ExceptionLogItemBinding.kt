package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/exception_log_item (a merge layout: its views go into the parent). */
class ExceptionLogItemBinding private constructor(
    private val rootView: ViewGroup,
    val ivExceptionIcon: ImageView,
    val tvExceptionTitle: TextView,
    val tvExceptionMessage: TextView
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ExceptionLogItemBinding {
            inflater.inflate(R.layout.exception_log_item, parent)
            return bind(parent)
        }

        fun bind(root: ViewGroup): ExceptionLogItemBinding = ExceptionLogItemBinding(
            root,
            root.findViewById(R.id.ivExceptionIcon),
            root.findViewById(R.id.tvExceptionTitle),
            root.findViewById(R.id.tvExceptionMessage)
        )
    }
}
