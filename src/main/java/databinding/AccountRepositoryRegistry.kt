package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/account_repository_registry, the main activity. */
class AccountRepositoryRegistry private constructor(
    private val rootView: FrameLayout,
    val container: FrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): AccountRepositoryRegistry {
            val root = inflater.inflate(R.layout.account_repository_registry, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): AccountRepositoryRegistry =
            AccountRepositoryRegistry(root as FrameLayout, root.findViewById(R.id.container))
    }
}
