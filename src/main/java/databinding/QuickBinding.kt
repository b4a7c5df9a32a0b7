package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/quick. */
class QuickBinding private constructor(
    private val rootView: LinearLayout,
    val mWolfQuickPageClearAllDataBtn: Button,
    val mWolfQuickPageViewAbout: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): QuickBinding {
            val root = inflater.inflate(R.layout.quick, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): QuickBinding = QuickBinding(
            root as LinearLayout,
            root.findViewById(R.id.mWolfQuickPageClearAllDataBtn),
            root.findViewById(R.id.mWolfQuickPageViewAbout)
        )
    }
}
