/*
 * Gates a game launch on the user's wallet: it fetches the wallet, caches it in DataLoader and
 * either hands the launch on through next or, when game time or coins run short, dismisses the
 * loading view and shows a dialog whose every button ends the launch through fail. The error code
 * is ERROR_COIN_OWED when coins are owed, otherwise TIME_NOT_ENOUGH.
 * AppConfig.module_creditNotEnoughDownloadAlert picks between an image dialog with a download link
 * and a plain message dialog, and the cloud-config function shield removes the recharge action
 * from either. Request errors are mapped from server codes to LauncherError values. The
 * subscription is passed to bindDestroy with the same context.
 */
package app.launch.task

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig
import app.event.DataLoader
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import app.netcall.ApiErrorHandler
import app.error2.BaseErrorHandler
import app.pay2.WalletRepository
import service.ServiceLocator
import app.track.sendLog
import app.dialog2.MessageRemarkDialog
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.insufficientcoin
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.CreditNotEnoughAlert
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import lifecycle.bindDestroy
import org.json.JSONObject

class CheckGameTimeTask : LauncherTaskBase() {
    /**
     * One repository instance per task object, reused by each execute call.
     */
    val walletApi = WalletRepository()

    override fun execute(context: Context, launchInfo: LaunchInfo) {
        // The first lambda handles a successful response; the ApiErrorHandler below receives
        // request failures.
        walletApi.getWallet(0).subscribe(
            {
                // The wallet is cached globally even when this launch is about to fail.
                DataLoader.walletInfo = it.data
                // 因为balance取的是coinNum的值
                // 这里是在区分因为时长不足还是因为代币欠费的弹窗内容
                val balance = it.data?.coin?.coinNum ?: 0L
                // Coins count as owed only when the balance is negative and no card is available:
                // coinNum -5 with cardAvailable false is owed, -5 with cardAvailable true is not,
                // and null data gives balance 0, which is not owed.
                val isCoinOwed = if (balance < 0 && (it.data?.cardAvailable() != true)) true else false

                // The launch goes on when the status is null or not insufficientcoin, and coins
                // are not owed; an insufficientcoin status without owed coins takes the else
                // branch with TIME_NOT_ENOUGH.
                if ((it.data?.status == null || it.data?.status?.insufficientcoin() != true) && !isCoinOwed) {
                    launchInfo.walletInfo = it.data

                    // Only this path attaches the wallet to launchInfo before handing it on.
                    this@CheckGameTimeTask.next(launchInfo)
                } else {
                    launchInfo.loading?.dismiss()

                    val isFunctionShield =
                        CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")

                    // Owed coins win over lack of time when both hold.
                    val errorValue =
                        if (isCoinOwed) LauncherError.ERROR_COIN_OWED.value else LauncherError.TIME_NOT_ENOUGH.value

                    if (AppConfig.module_creditNotEnoughDownloadAlert) {
                        // The cast throws ClassCastException unless the context is an
                        // AppCompatActivity.
                        ImageTipsDialog(
                            context as AppCompatActivity,
                            ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeCreditNotEnoughDownloadAlert,
                            secondary = if (isFunctionShield) {
                                // Under the function shield no secondary action is passed.
                                null
                            } else {
                                {
                                    // fail runs before logging and payment, so the launch has
                                    // already ended when the pay flow opens.
                                    fail(errorCode = errorValue)
                                    ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(2))
                                    val rechargeSource =
                                        TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
                                    ServiceLocator.payService?.pay(context, source = rechargeSource)
                                }
                            },
                            primary = {
                                fail(errorCode = errorValue)
                                try {
                                    // Any malformed JSON or missing "android" or "url" key throws
                                    // here; the catch only logs, and the launch stays failed
                                    // because fail already ran.
                                    val url = JSONObject(Box.getString("download_native_game_config", ""))
                                        .getJSONObject("android")
                                        .getString("url")
                                    SoraLog.info("CheckGameTimeTask btnDownload with box: url = $url")
                                    ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(1))
                                    SoraLog.info("CheckGameTimeTask btnDownload click: jump to EXTERNAL_BROWSER, url = $url")
                                    val intent = Intent()
                                    intent.action = Intent.ACTION_VIEW
                                    intent.data = Uri.parse(url)
                                    // Errors from startActivity, such as no app handling the URI,
                                    // fall into the same catch.
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    SoraLog.info("CheckGameTimeTask btnDownload click: can't jump to EXTERNAL_BROWSER, e=$e")
                                }
                            },
                            onCloseClick = {
                                fail(errorCode = errorValue)
                                ActionType.CREDIT_NOT_ENOUGH_ALERT.sendLog(CreditNotEnoughAlert(0))
                            },
                        ).show()
                    } else {
                        // Same outcome as above, shown as a plain message dialog without the
                        // download option.
                        MessageRemarkDialog(context as AppCompatActivity)
                            .apply {
                                //title
                                setTitleRaw(LanguageManager.formatArgs(result = "launcher_title_wallet_insufficient"))

                                //message
                                val resultStr = if (isCoinOwed) {
                                    "error_coin_owed"
                                } else {
                                    // The overseas wording applies only to the time-not-enough
                                    // case, never to owed coins.
                                    if (AppConfig.isOversea) {
                                        "launcher_content_wallet_insufficient_oversea"
                                    } else {
                                        "launcher_content_wallet_insufficient"
                                    }
                                }
                                setMessage(LanguageManager.formatArgs(resultStr))

                                //cancel btn
                                setCancelable(false)
                                // The dialog is not cancelable, so the buttons are the only way
                                // out, and each one fails the launch.
                                setOnCancel {
                                    fail(errorCode = errorValue)
                                }

                                //ensure btn
                                if (isFunctionShield) {
                                    // Shielded: the cancel button is hidden and the ensure button
                                    // only fails the launch.
                                    setCancelVisibleFlag(false)
                                    setOnEnsure {
                                        fail(errorCode = errorValue)
                                    }
                                } else {
                                    setEnsureText(LanguageManager.formatArgs(result = "common_goto_charge"))
                                    setOnEnsure {
                                        fail(errorCode = errorValue)
                                        val rechargeSource =
                                            TrackPlayerRecharge.Source.LaunchCheckGameTimeTaskDialog
                                        ServiceLocator.payService?.pay(activity, source = rechargeSource)
                                    }
                                }
                            }.show()
                    }
                }
            },
            ApiErrorHandler(false, false, { code, msg, _ ->
                launchInfo.loading?.dismiss()

                // Server codes map to launcher errors; -104999 and every unlisted code share
                // WALLET_REQUEST_ERROR, but -104999 drops the server message.
                when (code) {
                    -100 -> {
                        fail(
                            errorCode = LauncherError.ERROR_ACCOUNT_INVALID.value,
                            errorMsg = msg
                        )
                    }
                    -1000 -> {
                        fail(
                            errorCode = LauncherError.ERROR_QUERY_LIMITED.value,
                            errorMsg = msg
                        )
                    }
                    // Network failures are reported as a request timeout.
                    BaseErrorHandler.NET_ERROR -> {
                        fail(
                            errorCode = LauncherError.ERROR_REQUEST_TIME_OUT.value,
                            errorMsg = msg
                        )
                    }
                    -104999 -> {
                        fail(
                            errorCode = LauncherError.WALLET_REQUEST_ERROR.value,
                            errorMsg = ""
                        )
                    }
                    else -> {
                        fail(
                            errorCode = LauncherError.WALLET_REQUEST_ERROR.value,
                            errorMsg = msg
                        )
                    }
                }
            })
        ).bindDestroy(context)
    }

    /**
     * A fixed name for this task.
     */
    override fun getTaskName(): String {
        return "CheckGameTimeTask"
    }
}
