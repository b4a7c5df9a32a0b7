/*
 * Maps API exception codes to reactions: a maintenance check, a blacklist dialog, logout with an
 * optional toast, a sub-code report, or a generic toast and debug log. The blacklist branch
 * reports to mBlock only through its agree lambda, with an empty message. Dialog work looks up the
 * top activity when it runs and falls back to a toast when there is none.
 */
package app.netcall

import app.error2.ApiException2
import app.error2.BaseErrorHandler
import app.input.UserSession
import app.language2.LanguageManager
import app.log.SoraLog
import app.maintenance.MaintenanceUtils
import app.util2.mainHandler
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.exitApp
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.gamecloud.torvinor.SdkLoginManager

/**
 * showToast gates only the generic branch's toast, while showLogoutToast gates the -100002 and
 * -100 toasts.
 */
class ApiErrorHandler(
    val showToast: Boolean = true,
    val showLogoutToast: Boolean = true,
    //(错误码，错误信息)
    private val mBlock: (Int, String, Throwable) -> Unit =
        DefaultErrorLogger
) : BaseErrorHandler(showToast, mBlock) {
    /**
     * It is overridden with an empty body, so logError calls do nothing here.
     */
    public override fun logError(e: Throwable) {}
    override fun onApiExceptionCall(e: ApiException2) {
        when (e.code) {
            -104999 -> {
                //维护：先回调，再在主线程弹出维护检查
                mBlock(e.code, e.errorMessage, e)
                // Posting defers the dialog to the main thread, so it runs after mBlock has
                // returned.
                mainHandler.post {
                    showMaintenanceDialog()
                }
            }
            -100004 -> {
                //被拉入黑名单，弹出黑名单信息
                showBlackListDialog(e.errorMessage, {
                }) {
                    // The agree lambda logs out, then reports with an empty message.
                    SdkLoginManager.instance.logoutWithoutConfirm()
                    mBlock(e.code, "", e)
                }
            }
            -100002 -> {
                //提示后登出账号
                if (showLogoutToast)
                    showToast(e.errorMessage, false, false, 1)
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock(e.code, e.errorMessage, e)
            }

            -100 -> {
                //提示后登出账号
                if (showLogoutToast)
                    showToast(e.errorMessage)
                SdkLoginManager.instance.logoutWithoutConfirm()
                mBlock(e.code, e.errorMessage, e)
            }

            // For code 2001 with subCode 5, mBlock receives 5, and no toast or log follows.
            2001 -> {
                //此错误码回调子错误码
                mBlock(e.subCode, e.errorMessage, e)
            }

            else -> {
                mBlock(e.code, e.errorMessage, e)
                if (showToast) {
                    showToast(e.errorMessage)
                }
                SoraLog.debug("code:${e.code} msg:${e.errorMessage}")
            }
        }

    }

    fun showBlackListDialog(
        errMsg: String, onShown: () -> Unit,
        agree: () -> Unit,
    ) {
        val top = CloudApplication.app.getTopAppCompatActivity()
        if (top != null) {
            BlackListUtils.fetchBlackListInfo(top) { info ->
                val userId = UserSession.getUserId()
                // agree runs once the info arrives and before the delayed dialog, so logout
                // happens first.
                agree()
                BlackListUtils.forbiddenDialogShown = true
                //延时后在当前顶层界面显示黑名单对话框
                mainHandler.postDelayed({
                    val activity = CloudApplication.app.getTopAppCompatActivity()
                    if (activity != null) {
                        BlackListUtils.showBlackListDialog(activity, errMsg, info, userId, onShown) {
                        }
                    } else {
                        // With no activity at that point, the flag is cleared, logout runs again
                        // and the message is toasted.
                        BlackListUtils.forbiddenDialogShown = false
                        SdkLoginManager.instance.logoutWithoutConfirm()
                        showToast(errMsg)
                    }
                }, 100)
            }
        } else {
            // With no activity, agree logs out and runs mBlock, then a toast is shown.
            agree()
            showToast(errMsg)
        }
    }

    //检查维护状态，回调后延时退出应用；无界面时只提示维护
    fun showMaintenanceDialog() {
        val act = CloudApplication.app.getTopAppCompatActivity()
        if (act != null) {
            // Exit is scheduled 500 ms after checkMaintenance calls back.
            MaintenanceUtils.checkMaintenance(act) {
                mainHandler.postDelayed({
                    act.exitApp()
                }, 500L)
            }
        } else {
            // With no activity the app is not exited.
            showToast(LanguageManager.getText("zennorio_app_maintenance"))
        }
    }
}
