package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/** View binding of layout/activity_about. */
class ActivityAboutBinding private constructor(
    private val rootView: LinearLayout,
    val titleBar: LiuhaiTitleBarV2,
    val appNameText: TextView,
    val appVersionText: TextView,
    val appVersionHint: TextView,
    val emailText: TextView,
    val mBtnUserProtocol: TextView,
    val mBtnPrivacyProtocol: TextView,
    val mBtnChildrenPrivacyProtocol: TextView,
    val mBtnPersonalInfoCollectionList: TextView,
    val mBtnThirdPartySharedList: TextView,
    val mIcpRecordNumber: TextView,
    val copyrightText: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): ActivityAboutBinding {
            val root = inflater.inflate(R.layout.activity_about, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): ActivityAboutBinding = ActivityAboutBinding(
            root as LinearLayout,
            root.findViewById(R.id.titleBar),
            root.findViewById(R.id.appNameText),
            root.findViewById(R.id.appVersionText),
            root.findViewById(R.id.appVersionHint),
            root.findViewById(R.id.emailText),
            root.findViewById(R.id.mBtnUserProtocol),
            root.findViewById(R.id.mBtnPrivacyProtocol),
            root.findViewById(R.id.mBtnChildrenPrivacyProtocol),
            root.findViewById(R.id.mBtnPersonalInfoCollectionList),
            root.findViewById(R.id.mBtnThirdPartySharedList),
            root.findViewById(R.id.mIcpRecordNumber),
            root.findViewById(R.id.copyrightText)
        )
    }
}
