package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/exception_log. */
class ExceptionLogBinding private constructor(
    private val rootView: SwipeRefreshLayout,
    val refresh: SwipeRefreshLayout,
    val content: RecyclerView
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ExceptionLogBinding {
            val root = inflater.inflate(R.layout.exception_log, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ExceptionLogBinding = ExceptionLogBinding(
            root as SwipeRefreshLayout,
            root,
            root.findViewById(R.id.content)
        )
    }
}
