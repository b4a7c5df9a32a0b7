/*
 * Runs the Vietnam real-name steps for the signed-in account. One call asks the passport backend
 * whether verification passed, and the other opens the verification web page in the foreground
 * activity. Both read shared singletons (the current account, the server region, the environment's
 * web container and the activity manager) and report only through the callbacks they receive, not
 * through a return value. confirmVnRealname turns each backend response into a CheckOutcome, while
 * showRealnameVerify maps a page close to a failure that carries the close code.
 */
package account.manager

import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import network.RequestUtils
import app.account.ClientException
import app.account.DetailedException
import app.account.SdkException
import app.auth.result.CheckOutcome
import app.auth.result.RealnameCallback
import app.env.Environment2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import torvovex.common.TorvoVexActivityManager
import rx.util.dispatchDefault

/**
 * Vietnam real-name verification flow.
 */
object VnRealnameFlow {

    /**
     * Asks the backend to confirm the real-name verification of the current account.
     *
     * Emits:
     *  - [CheckOutcome.Result2] with the backend's `passed` flag.
     *  - [CheckOutcome.Failure] when the current account or its stoken is not
     *    usable, or the request failed.
     */
    fun confirmVnRealname(callback: (CheckOutcome) -> Unit) {
        // Stops before any network work unless there is a current account with a usable stoken.
        // The stoken is read once, so the null check and the cookie headers use the same value.
        val account = AccountManager.loadCurrentAccount()
        val stoken = account?.sToken
        if (account == null || !account.isSTokenUsable() || stoken == null) {
            LogUtils.i("VNRealnameWebV4Confirm: stoken is not valid")
            callback(
                CheckOutcome.Failure(
                    ClientException(-20008, "Account is not valid, check if user signed in")
                )
            )
            return
        }

        // A null api ends the method without calling callback here; reporting that case is left to
        // the error handler passed in, which wraps the throwable as a Failure.
        val api = createAccountPassportApi { throwable ->
            callback(CheckOutcome.Failure(throwable))
        } ?: return

        // The account's region is applied before the request is created and sent.
        ServerRegionManager.updateRegion(account.region)
        // The cookie headers carry stoken, mid and aid, and are merged as extra into the RPC
        // headers at the call below.
        val headers = RequestUtils.buildCookieHeaders(
            stoken,
            account.mid,
            account.aid
        )
        // The request has no parameters, and the sign and JSON body are both derived from this
        // same empty map, so a new field must be put into params before both calls.
        val params = HashMap<String, String>()
        val sign = RequestUtils.createSign(params)
        val jsonBody = RequestUtils.createJsonBody(params)
        val observable = api.confirmVNWebviewRealname(
            RequestUtils.buildRpcHeaders(extra = headers),
            sign,
            jsonBody
        )
        // Each branch of the handler invokes callback exactly once for the action it receives.
        ResponseManager.subscribeWithCallback(observable.dispatchDefault()) { action ->
            when (action) {
                is VerifyResult.GetEntitySuccess -> {
                    // passed comes straight from the response entity and is forwarded unchanged,
                    // so false is still a successful call rather than a Failure.
                    val passed = action.entity.passed
                    LogUtils.debug("VNRealnameWebV4Confirm: confirm result passed=$passed")
                    callback(CheckOutcome.Result(passed))
                }

                is VerifyResult.Failure -> {
                    val e = action.exception
                    LogUtils.i("VNRealnameWebV4Confirm: failed ${e.message}")
                    callback(CheckOutcome.Failure(e))
                }

                else -> {
                    // Any other action type becomes client error -20001 with the action's text, so
                    // the caller still receives a Failure.
                    val error = ClientException(-20001, "unexpected response action: $action")
                    LogUtils.i("VNRealnameWebV4Confirm: failed ${error.message}")
                    callback(CheckOutcome.Failure(error))
                }
            }
        }
    }

    /**
     * Shows the VN real-name web page in the current activity.
     * Closing the page before success is reported to [onFailure] with the close code.
     */
    fun showRealnameVerify(
        actionTicket: String,
        onSuccess: () -> Unit,
        onFailure: (SdkException) -> Unit,
    ) {
        // The web view container comes from the environment's fingerprintHandler; without it, the
        // flow fails with -20108 before looking up the activity.
        val webViewContainer = Environment2.instance.fingerprintHandler
        if (webViewContainer == null) {
            onFailure(
                ClientException(-20108, "webViewContainer is null in TorvoVexNonUI.accountListSignInVerify()")
            )
            return
        }

        // The page needs a host activity, and there is no fallback when none is current; that case
        // fails with -20009.
        val activity = TorvoVexActivityManager.getCurrentActivity()
        if (activity == null) {
            onFailure(ClientException(-20009, "activity is null in TorvoVexNonUI.accountListSignInVerify()"))
            return
        }

        webViewContainer.showVNRealnameWeb(
            activity,
            actionTicket,
            object : RealnameCallback {
                // Closing the page is reported as a failure carrying the page's close code, with
                // no cause attached.
                override fun onClose(code: Int) {
                    onFailure(DetailedException(code, "real name closed before success", null))
                }

                // Success only forwards to onSuccess and passes on no result data.
                override fun onSuccess() {
                    onSuccess.invoke()
                }
            }
        )
    }

}
