package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.landaren.zennorio.R

/** View binding of layout/sdk_holder. */
class SdkHolder private constructor(
    private val rootView: LinearLayout,
    val btnAbTest: Button,
    val btnCustomGameData: Button,
    val btnDelayConfirm: Button,
    val btnMultilanguage: Button,
    val btnPayCreateOrder: Button,
    val btnReportAlert: Button,
    val btnReportImmediately: Button,
    val downloadCustomConfig: Button,
    val envButtonContainer: LinearLayout,
    val etAlertCode: EditText,
    val etAlertRepeat: EditText,
    val etBrowserUrl: EditText,
    val etCustomCmdline: EditText,
    val etCustomConfigName: EditText,
    val etDelay: EditText,
    val etDirectLinkIp: EditText,
    val etDirectLinkUserIp: EditText,
    val etDispatchDirectLinkIp: EditText,
    val etDispatchRegionId: EditText,
    val etGameKeepAliveDuration: EditText,
    val etKeepAliveDuration: EditText,
    val etRtcSdkConfig: EditText,
    val jpushText: TextView,
    val mDeepLinkBtn: Button,
    val mEnvEnsure: Button,
    val mFakeCrash: Button,
    val mFakeHang: Button,
    val mFakePayResultFailed: Button,
    val mFakePullGoodsFailed: Button,
    val mFeedbackBtn: Button,
    val mFetchHomeBg: Button,
    val mInGameTopNotice: Button,
    val mInGameTopSingleNotice: Button,
    val mMsgDiaBtn1: Button,
    val mMsgDiaBtn2: Button,
    val mOpenBrowserBtn: Button,
    val mParamsDebugShow: Button,
    val mParamsWeLink: Button,
    val mParamsWeLinkErrorCode: Button,
    val mShowCloudSdkVersion: Button,
    val mSwBitrate: Switch,
    val mSwDataRetransmission: Switch,
    val mSwDirectLink: Switch,
    val mSwDispatchDirectLink: Switch,
    val mSwDrawRedBox: Switch,
    val mSwForwardErrorCorrection: Switch,
    val mSwGamepad: Switch,
    val mSwKeepAlive: Switch,
    val mSwLogOpen: Switch,
    val mSwNetDisconnect: Switch,
    val mSwOpenSensor: Switch,
    val mSwPreview: Switch,
    val mSwRichTap: Switch,
    val mSwRtcSdkConfig: Switch,
    val mSwSdkCmdLine: Switch,
    val mSwSnapshot: Switch,
    val mSwTouchBlock: Switch,
    val mSwWolfLog: Switch,
    val mUpdateBtn: Button,
    val mUpdateDialog1: Button,
    val mUpdateDialog2: Button,
    val tvSdkInfo: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): SdkHolder {
            val root = inflater.inflate(R.layout.sdk_holder, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(root: View): SdkHolder = SdkHolder(
            root as LinearLayout,
            root.findViewById(R.id.btnAbTest),
            root.findViewById(R.id.btnCustomGameData),
            root.findViewById(R.id.btnDelayConfirm),
            root.findViewById(R.id.btnMultilanguage),
            root.findViewById(R.id.btnPayCreateOrder),
            root.findViewById(R.id.btnReportAlert),
            root.findViewById(R.id.btnReportImmediately),
            root.findViewById(R.id.downloadCustomConfig),
            root.findViewById(R.id.envButtonContainer),
            root.findViewById(R.id.etAlertCode),
            root.findViewById(R.id.etAlertRepeat),
            root.findViewById(R.id.etBrowserUrl),
            root.findViewById(R.id.etCustomCmdline),
            root.findViewById(R.id.etCustomConfigName),
            root.findViewById(R.id.etDelay),
            root.findViewById(R.id.etDirectLinkIp),
            root.findViewById(R.id.etDirectLinkUserIp),
            root.findViewById(R.id.etDispatchDirectLinkIp),
            root.findViewById(R.id.etDispatchRegionId),
            root.findViewById(R.id.etGameKeepAliveDuration),
            root.findViewById(R.id.etKeepAliveDuration),
            root.findViewById(R.id.etRtcSdkConfig),
            root.findViewById(R.id.jpushText),
            root.findViewById(R.id.mDeepLinkBtn),
            root.findViewById(R.id.mEnvEnsure),
            root.findViewById(R.id.mFakeCrash),
            root.findViewById(R.id.mFakeHang),
            root.findViewById(R.id.mFakePayResultFailed),
            root.findViewById(R.id.mFakePullGoodsFailed),
            root.findViewById(R.id.mFeedbackBtn),
            root.findViewById(R.id.mFetchHomeBg),
            root.findViewById(R.id.mInGameTopNotice),
            root.findViewById(R.id.mInGameTopSingleNotice),
            root.findViewById(R.id.mMsgDiaBtn1),
            root.findViewById(R.id.mMsgDiaBtn2),
            root.findViewById(R.id.mOpenBrowserBtn),
            root.findViewById(R.id.mParamsDebugShow),
            root.findViewById(R.id.mParamsWeLink),
            root.findViewById(R.id.mParamsWeLinkErrorCode),
            root.findViewById(R.id.mShowCloudSdkVersion),
            root.findViewById(R.id.mSwBitrate),
            root.findViewById(R.id.mSwDataRetransmission),
            root.findViewById(R.id.mSwDirectLink),
            root.findViewById(R.id.mSwDispatchDirectLink),
            root.findViewById(R.id.mSwDrawRedBox),
            root.findViewById(R.id.mSwForwardErrorCorrection),
            root.findViewById(R.id.mSwGamepad),
            root.findViewById(R.id.mSwKeepAlive),
            root.findViewById(R.id.mSwLogOpen),
            root.findViewById(R.id.mSwNetDisconnect),
            root.findViewById(R.id.mSwOpenSensor),
            root.findViewById(R.id.mSwPreview),
            root.findViewById(R.id.mSwRichTap),
            root.findViewById(R.id.mSwRtcSdkConfig),
            root.findViewById(R.id.mSwSdkCmdLine),
            root.findViewById(R.id.mSwSnapshot),
            root.findViewById(R.id.mSwTouchBlock),
            root.findViewById(R.id.mSwWolfLog),
            root.findViewById(R.id.mUpdateBtn),
            root.findViewById(R.id.mUpdateDialog1),
            root.findViewById(R.id.mUpdateDialog2),
            root.findViewById(R.id.tvSdkInfo)
        )
    }
}
