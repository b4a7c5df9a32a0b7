package com.landaren.gamecloud.playcenter.third

import android.view.Gravity
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig
import app.dialog2.GamepadTipsDialog
import app.dialog2.LoadingNoticeDialog
import app.language2.LanguageManager
import app.log.SoraLog
import app.playcenter.DialogFactory
import app.plugin.UpdatePluginCallback
import app.res.R
import app.track.sendLog
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGamePadTips
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.gamecloud.playcenter.bean.ImeShowData
import com.landaren.gamecloud.playcenter.entity.GameKeepAliveBean
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import java.io.File
import java.util.Stack

abstract class BaseSdkHolder : SdkHolderService {
    var surfaceView: FrameLayout? = null
    var mIsRetryDispatchGameWithCloudPass = false

    var mDispatchTransNo: String? = null
    var mOpenGameKeepAliveBean: GameKeepAliveBean? = null
    var mNoOperationTimekeepingStartTime: Long = -1L
    var mNoOperationTimekeeping: Boolean = false
    var mKeepAliveTime = 5
    var mMainViewModel: PlayCenterViewModel? = null
    var mRetryLoadingDialog: LoadingNoticeDialog? = null
    var mReconnectManager: ReconnectManager? = null
    var isStartGameScreenSuccess=false
    var firstUseGamepadDialog: GamepadTipsDialog? = null
    var mGamepadType = GamepadType.PS4

    /**
     * H5弹窗
     */
    lateinit var mWebViewStack: Stack<WebViewEntry>
    lateinit var mShowDialogBlock: () -> Unit

    /**
     * 游戏数据上报过滤集合
     */
    lateinit var mGameDataReportFilterSet: Set<Long>

    fun showFirstGamepadGuideDialog() {
        getActivity()?.let {
            val dialog = GamepadTipsDialog(it, mGamepadType)
            dialog.show()
            // A missing transaction number is sent as an empty string.
            sendLog(ActionType.GAME_PAD_TIPS, TrackGamePadTips(mDispatchTransNo ?: ""))
            // Nothing is stored when there is no activity, so this keeps its previous value.
            firstUseGamepadDialog = dialog
        }
    }

    /**
     * 通知界面显示输入框
     */
    fun showInputView(data: ImeShowData) {
        SoraLog.i("showInputView: name = ${data.name}, text = ${data.text}")
        mMainViewModel?.imeShowData?.value = data
    }

    /**
     * 踢下线提示弹窗
     */
    fun showKickOffDialog(isCharge: Boolean, title: String, msg: String, errorCode: Int) {
        val activity = getActivity()
        // Without an activity the kick-off text is dropped and the generic dialog for errorCode is
        // tried instead; that one also needs an activity, so nothing may appear.
        if (activity == null) {
            showUnknownDialog(errorCode)
            return
        }
        val dialog = if (isCharge) {
            val callback = object : AlertDialogCallback {
                override fun onClickCallback() {
                    // The shield flag is checked again at click time. The charge browser opens
                    // only when a MainActivity can be reached, either directly or as the current
                    // running activity of a PlayCenterActivity.
                    if (!CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_charge")) {
                        ((activity as? MainActivity)
                            ?: (activity as? PlayCenterActivity)?.currentRunningPlayCenterActivity
                                as? MainActivity)?.openChargeBrowser()
                    }
                }

            }
            val isEnableCharge = CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_charge")
            if (AppConfig.isEnableCreditAlert) {
                val action = object : AlertDialogDismissListener {
                    override fun onClickCallback(isOutSide: Boolean) {
                        activity.getAppViewModel().isUserTriggeredDisconnect = true
                    }

                }
                ImageTipsDialog(
                    activity,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert,
                    callback = if (isEnableCharge) null else callback,
                    ensureAction = { CloudAppUtils.openPCDownloadMyGame(activity) },
                    cancelAction = action
                )
            } else {
                PredicateDialog(activity, ChoiceResultHandler(isCharge, activity, errorCode))
                    .apply {
                        setTitleRaw(title)
                        setMessage(msg)
                        // Wallet type 1 adds the coin privilege remark and greys the message;
                        // other wallet types show the plain message.
                        if (mMainViewModel?.getWalletType() == 1) {
                            setMessageColor(R.color.gray_gray01)
                            setRemark(LanguageManager.getText("game_time_run_out_dialog_coin_privilege_tips"))
                            setRemarkGravity(Gravity.START)
                        }
                        setCanceledOnTouchOutside(false)
                        // A shielded charge function leaves a single exit button. Otherwise exit
                        // is the cancel button and charge is the ensure button.
                        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
                            setCancelVisibleFlag(false)
                            setEnsureText(LanguageManager.getText("exit"))
                        } else {
                            setCancelText(LanguageManager.getText("exit"))
                            setEnsureText(LanguageManager.getText("common_goto_charge"))
                            setCancelVisibleFlag(true)
                        }
                        setOnCancel {
                            activity.getAppViewModel().isUserTriggeredDisconnect = true
                        }
                        setOnEnsure {
                            callback.onClickCallback()
                        }
                    }
            }
        } else {
            DialogFactory.createCommonDialog(
                activity, title, msg, LanguageManager.getText("exit"),
                null, 0, ChoiceResultHandler(isCharge, activity, errorCode)
            ).apply {
                // The disconnect is marked as user triggered before finish, so closing the
                // activity counts as the user's choice.
                setOnEnsure {
                    activity.getAppViewModel().isUserTriggeredDisconnect = true
                    activity.finish()
                }
            }
        }
        dialog.show()
    }

    fun showTopNotice(
        leftText: CharSequence?, rightText: CharSequence?, leftAction: Runnable?,
        duration: Long, actionControllable: Boolean, dismissOnAction: Boolean,
        rightAction: Runnable?, titleText: CharSequence?, @ColorRes titleColor: Int,
        subTitle: CharSequence?, type: Long, playGameId: Int,
    ) {
        mMainViewModel?.gameModeLiveData?.postStickyValue(
            MainActivity.BaseStateHolder(
                leftText,
                rightText,
                leftAction,
                duration,
                actionControllable,
                dismissOnAction,
                rightAction,
                titleText,
                titleColor,
                subTitle,
                type,
                playGameId,
            )
        )
    }

    /**
     * 兜底弹窗
     */
    fun showUnknownDialog(code: Int, type: Int = 0) {
        // While the top web entry's third component is false, the dialog is deferred into
        // mShowDialogBlock with the same arguments, and a later call overwrites any earlier
        // deferred one, so only the latest is kept. mWebViewStack must be initialised first, or
        // this line throws.
        if (mWebViewStack.isNotEmpty() && !mWebViewStack.peek().component3()) {
            mShowDialogBlock = {
                showUnknownDialog(code, type)
            }
            return
        }
        getActivity()?.let { activity ->
            val dialog = DialogFactory.createDisconnectDialog(
                activity, code, ActivityResultDismisser(activity, type, code)
            )
            dialog.setOnEnsure {
                // The PC room is finished only when this activity is the top of the play center
                // stack, so a dialog on a covered activity leaves the running room alone.
                if (activity is MainActivity && activity === ViewModelManager.getPlayCenterStack().peek()) {
                    CloudPhoneManager.finishPCRoom(false)
                }
            }
            dialog.show()
            // The prompt text is cleared once the disconnect dialog is shown.
            mMainViewModel?.promptText?.postValue(null)
        }
    }

    /**
     * 停止 RichTap 的全局震动
     */
    open fun stopRichTap() {
        RichTapManager.stop()
    }

    open fun ugcLevelNotice(levelId: Long) {
        SoraLog.i("ugcLevelNotice: levelId = $levelId")
        mMainViewModel?.loadUgcStageInfo(levelId)
    }

    /**
     * This does nothing here; as an override it stays open for subclasses to replace.
     */
    override fun updatePlugin(patch: File, version: Long, patchInfo: String, updatePluginCallback: UpdatePluginCallback) {
    }

    override fun updateSdk(patchVersion: String, workPath: String, updateFile: String, updatePluginCallback: UpdatePluginCallback) {
    }

    /**
     * 恢复语音
     */
    open fun voxResume() {
        // This does nothing when the factory returns no combo holder.
        TorviNorHolderFactory.getTorviNorHolder()?.voxResume()
    }

    /**
     * 暂停语音
     */
    open fun voxPause() {
        TorviNorHolderFactory.getTorviNorHolder()?.voxPause()
    }

    companion object

}
