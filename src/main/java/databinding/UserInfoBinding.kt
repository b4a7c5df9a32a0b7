package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R
import com.landaren.zennorio.view.LiuhaiTitleBarV2

/** View binding of layout/user_info. */
class UserInfoBinding private constructor(
    private val rootView: LinearLayout,
    val titleBar: LiuhaiTitleBarV2,
    val scrollView: ScrollView,
    val tvUserId: TextView,
    val ivCardStatus: ImageView,
    val tvGuideToKnownZennoRio: TextView,
    val llPassportSecurity: LinearLayout,
    val llCdkeyExchange: LinearLayout,
    val llConsumeRecord: LinearLayout,
    val llSettings: LinearLayout,
    val llFeedback: LinearLayout,
    val tvFeedbackRedDot: TextView,
    val llUnderstand: LinearLayout,
    val tvUnderstandTitle: TextView,
    val llAbout: LinearLayout,
    val tvAboutTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): UserInfoBinding {
            val root = inflater.inflate(R.layout.user_info, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): UserInfoBinding = UserInfoBinding(
            root as LinearLayout,
            root.findViewById(R.id.titleBar),
            root.findViewById(R.id.scrollView),
            root.findViewById(R.id.tvUserId),
            root.findViewById(R.id.ivCardStatus),
            root.findViewById(R.id.tvGuideToKnownZennoRio),
            root.findViewById(R.id.llPassportSecurity),
            root.findViewById(R.id.llCdkeyExchange),
            root.findViewById(R.id.llConsumeRecord),
            root.findViewById(R.id.llSettings),
            root.findViewById(R.id.llFeedback),
            root.findViewById(R.id.tvFeedbackRedDot),
            root.findViewById(R.id.llUnderstand),
            root.findViewById(R.id.tvUnderstandTitle),
            root.findViewById(R.id.llAbout),
            root.findViewById(R.id.tvAboutTitle)
        )
    }
}
