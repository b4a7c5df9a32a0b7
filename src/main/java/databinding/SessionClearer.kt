package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/** View binding of layout/session_clearer. */
class SessionClearer private constructor(
    private val rootView: LinearLayout,
    val mTitleBar: LiuhaiTitleBarV2,
    val mRGSwitchIncomeOrCost: RadioGroup,
    val mRBFreeTimeIncome: RadioButton,
    val mRBCloudCoinCost: RadioButton,
    val mRvConsumeList: RecyclerView,
    val mEmptyView: LinearLayout,
    val mIvEmpty: ImageView,
    val mTvEmpty: TextView,
    val mBtnRetry: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SessionClearer {
            val root = inflater.inflate(R.layout.session_clearer, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): SessionClearer = SessionClearer(
            root as LinearLayout,
            root.findViewById(R.id.mTitleBar),
            root.findViewById(R.id.mRGSwitchIncomeOrCost),
            root.findViewById(R.id.mRBFreeTimeIncome),
            root.findViewById(R.id.mRBCloudCoinCost),
            root.findViewById(R.id.mRvConsumeList),
            root.findViewById(R.id.mEmptyView),
            root.findViewById(R.id.mIvEmpty),
            root.findViewById(R.id.mTvEmpty),
            root.findViewById(R.id.mBtnRetry)
        )
    }
}
