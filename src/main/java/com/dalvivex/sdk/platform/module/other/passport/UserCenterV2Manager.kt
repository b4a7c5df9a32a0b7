/*
 * Checks whether the web-based user center can be used, opens it, and turns each bridge event from
 * the page into a message on the caller's UserCenterCallback plus side effects such as toasts,
 * logout or invalidating the login state. When the page asks for a third-party token, the matching
 * sign-in flow is started and the token or error code goes back through that event's own lambdas.
 * The Twitter and Discord flows share the two AuthState fields with handleClose: a sign-in sets
 * its state to Authing, closing the page resets both to Other, and a result is forwarded only
 * while its state is still Authing. Toasts are posted to the main looper with a 500 ms delay
 * instead of being shown inline.
 */
package com.dalvivex.sdk.platform.module.other.passport

import app.auth.result.BridgeEvent
import android.os.Handler
import android.os.Looper
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.passport.AuthState
import com.dalvivex.sdk.platform.module.login.passport.DiscordLoginManager
import com.dalvivex.sdk.platform.module.login.passport.DiscordSignInAction
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action
import com.dalvivex.sdk.platform.module.unregister.UnRegisterManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.UserCenterEvent

/**
 * A Kotlin object, so the two auth-state fields are process-wide and shared by every
 * openUserCenterV2 call and every sign-in it starts.
 */
object UserCenterV2Manager {
    const val TAG = "UserCenterV2Manager"

    // Set to Authing while a sign-in page is open; callbacks arriving in any other state are ignored.
    @JvmField
    var twitterAuthState: AuthState = AuthState.Other

    /**
     * Plays the same gating role as twitterAuthState, but for the Discord sign-in started from
     * handleNeedGetThirdToken.
     */
    @JvmField
    var discordAuthState: AuthState = AuthState.Other

    /**
     * True only when passport is open and at least one of the two client ids is set; for example,
     * passport open with an empty Twitter id and a set Discord id gives true, while passport
     * closed gives false whatever the ids are.
     */
    fun isUserCenterV2(): Boolean {
        val isTwitterClientIdExist = isTwitterClientIdExist()
        val isDiscordClientIdExist = isDiscordClientIdExist()
        PassportLogUtil.i(
            "$TAG, isUserCenterV2New: PassportOpen: ${PassportOSHelper.isOpenPassport()} && TwitterClientIdExist: $isTwitterClientIdExist && DiscordClientIdExist: $isDiscordClientIdExist",
            tag = "passport/web/userCenter",
        )
        return PassportOSHelper.isOpenPassport() && (isTwitterClientIdExist || isDiscordClientIdExist)
    }

    private fun isTwitterClientIdExist(): Boolean {
        // A null id and an empty string both count as absent, through the elvis fallback to false.
        return ComboConfigHandler.twitterClientId?.isNotEmpty() ?: false
    }

    private fun isDiscordClientIdExist(): Boolean {
        return ComboConfigHandler.discordClientId?.isNotEmpty() ?: false
    }

    /**
     * The callback may be null; every handler calls it through a safe call, so the side effects
     * still run without it.
     */
    fun openUserCenterV2(
        callback: UserCenterCallback?,
    ) {
        PassportLogUtil.i("$TAG, openUserCenterV2", tag = "passport/web/userCenter")
        MDKOSTracker.trackUserCenter(UserCenterEvent.STAGE_OPEN_USER_CENTER)
        // If getPassportWebHelper returns null, no page is shown and the callback is never
        // invoked, although the open stage has already been tracked above.
        PassportOSHelper.getPassportWebHelper()?.showUserCenterWeb { bridgeEvent ->
            when (bridgeEvent) {
                BridgeEvent.Cancel -> {
                    handlePasswordChanged(callback)
                }

                BridgeEvent.Init -> {
                    handleAccountDeleted(callback)
                }

                BridgeEvent.Back -> {
                    handleAccountSwitched(callback)
                }

                BridgeEvent.Reload -> {
                    handleTokenInvalid(callback)
                }

                BridgeEvent.Retry -> {
                    handleExchangeTokenFailure(callback)
                }

                is BridgeEvent.Close -> {
                    handleClose(callback)
                }

                is BridgeEvent.NeedGetThirdToken -> {
                    handleNeedGetThirdToken(bridgeEvent)
                }
            }
        }
    }

    private fun handlePasswordChanged(callback: UserCenterCallback?) {
        // Posting to the main looper lets the toast be shown from whatever thread delivers the
        // bridge event, and the callback below is invoked immediately rather than after the 500 ms
        // delay.
        Handler(Looper.getMainLooper()).postDelayed({
            ReplaceableUIManager.showToast(
                OSTools.getString("change_password_success"),
                "positive"
            )
        }, 500L)
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.PasswordChanged",
            tag = "passport/web/userCenter",
        )
        callback?.onSuccess("Change PWD Success")
    }

    private fun handleAccountDeleted(callback: UserCenterCallback?) {
        // The caller is told before the unregister request starts; the local logout runs only
        // inside UnRegisterManager's completion lambda, so the cached account stays until that
        // lambda is called.
        callback?.onSuccess("Account Delete")
        UnRegisterManager.unRegister {
            logout()
        }
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.AccountDeleted",
            tag = "passport/web/userCenter",
        )
    }

    private fun handleAccountSwitched(callback: UserCenterCallback?) {
        // The callback is told first, then logout clears the stored account and fires
        // onAccountSwitch on each registered login callback.
        callback?.onSuccess("Switch Account")
        logout()
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.AccountSwitched",
            tag = "passport/web/userCenter",
        )
    }

    private fun handleClose(callback: UserCenterCallback?) {
        // Resetting both states makes any sign-in result that arrives after the page closed fail
        // the Authing check and be dropped instead of reaching the page.
        twitterAuthState = AuthState.Other
        discordAuthState = AuthState.Other
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.Close",
            tag = "passport/web/userCenter",
        )
        callback?.onSuccess("User Close")
    }

    private fun handleTokenInvalid(callback: UserCenterCallback?) {
        // Unlike handleAccountSwitched, this keeps the account entity and only asks the account
        // module to invalidate the login state; the cast throws ClassCastException if
        // accountModule() does not implement IAccountModuleInternal.
        callback?.onSuccess("Token Invalid")
        Handler(Looper.getMainLooper()).postDelayed({
            ToastUtils.show(OSTools.getString("token_invalid"))
        }, 500L)
        (MHYCombo.accountModule() as IAccountModuleInternal).invalidLoginState()
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.TokenInvalid",
            tag = "passport/web/userCenter",
        )
    }

    /**
     * Shows a negative network-timeout toast and answers the callback; no account state is changed
     * here.
     */
    private fun handleExchangeTokenFailure(callback: UserCenterCallback?) {
        Handler(Looper.getMainLooper()).postDelayed({
            ReplaceableUIManager.showToast(
                OSTools.getString("network_time_out"),
                "negative"
            )
        }, 500L)
        PassportLogUtil.i(
            "$TAG, UserCenterWebViewAction.ExchangeTokenFailure",
            tag = "passport/web/userCenter",
        )
        callback?.onSuccess("User Close")
    }

    /**
     * Reports back only through the event's onGetThirdTokenSuccess and onGetThirdTokenFailure
     * lambdas; the UserCenterCallback is not involved in this path.
     */
    private fun handleNeedGetThirdToken(action: BridgeEvent.NeedGetThirdToken) {
        PassportLogUtil.i(
            "$TAG, start to handleNeedGetThirdToken bridge, thirdTokenType: ${action.thirdTokenType.name}",
            tag = "passport/web/userCenter",
        )
        val activity = ComboApplication.getCurrentActivity()
        // With no foreground activity no sign-in can be launched, so the request ends here and
        // neither token lambda of the event is invoked.
        if (activity == null) {
            PassportLogUtil.e(
                "$TAG, handleNeedGetThirdToken bridge from website fail because activity is null",
                tag = "passport/web/userCenter",
            )
            return
        }
        val thirdPartyType = action.thirdTokenType
        when (thirdPartyType) {
            TorvoVexWebviewThirdPartyType.TWITTER -> {
                // Set before the sign-in page opens so that its callback passes the check below;
                // if handleClose runs first, the state becomes Other and the result is discarded.
                twitterAuthState = AuthState.Authing
                TwitterLoginManager.openTwitterSignInV2Web(activity) { twitterAction ->
                    if (twitterAuthState != AuthState.Authing) {
                        PassportLogUtil.e(
                            "$TAG openTwitterSignInV2Web callback $twitterAction abort because twitterAuthState is not Authing",
                            tag = "passport/web/userCenter",
                        )
                        twitterAuthState = AuthState.Other
                        return@openTwitterSignInV2Web
                    }
                    // Reset before dispatching so that each sign-in delivers at most one result; a
                    // repeated callback would see Other and abort.
                    twitterAuthState = AuthState.Other
                    // Success forwards the access token and Failure forwards the provider's error
                    // code to the lambdas carried by the NeedGetThirdToken event.
                    when (twitterAction) {
                        is TwitterSignInV2Action.Success -> {
                            PassportLogUtil.i(
                                "$TAG, openTwitterSignInV2Web callback$twitterAction, accessToken: $twitterAction.accessToken",
                                tag = "passport/web/userCenter",
                            )
                            action.onGetThirdTokenSuccess.invoke(twitterAction.accessToken)
                        }

                        is TwitterSignInV2Action.Failure -> {
                            PassportLogUtil.i(
                                "$TAG, openTwitterSignInV2Web callback$twitterAction, errorCode: ${twitterAction.errorCode}",
                                tag = "passport/web/userCenter",
                            )
                            action.onGetThirdTokenFailure.invoke(twitterAction.errorCode)
                        }
                    }
                }
            }

            TorvoVexWebviewThirdPartyType.DISCORD -> {
                // Discord follows the same sequence as the Twitter branch above (set Authing,
                // check, reset, dispatch), using discordAuthState.
                discordAuthState = AuthState.Authing
                DiscordLoginManager.openDiscordSignInWeb(activity) { discordAction ->
                    if (discordAuthState != AuthState.Authing) {
                        PassportLogUtil.e(
                            "$TAG openDiscordSignInWeb callback aborted because discordAuthState is not Authing",
                            tag = "passport/web/userCenter",
                        )
                        discordAuthState = AuthState.Other
                        return@openDiscordSignInWeb
                    }

                    discordAuthState = AuthState.Other
                    when (discordAction) {
                        is DiscordSignInAction.Success -> {
                            PassportLogUtil.i(
                                "$TAG, openDiscordSignInWeb callback success",
                                tag = "passport/web/userCenter",
                            )
                            action.onGetThirdTokenSuccess.invoke(discordAction.accessToken)
                        }

                        is DiscordSignInAction.Failure -> {
                            PassportLogUtil.i(
                                "$TAG, openDiscordSignInWeb callback, errorCode: ${discordAction.errorCode}",
                                tag = "passport/web/userCenter",
                            )
                            action.onGetThirdTokenFailure.invoke(discordAction.errorCode)
                        }
                    }
                }
            }

            TorvoVexWebviewThirdPartyType.GOOGLE -> {
                // Unlike Twitter and Discord, this branch keeps no AuthState, so handleClose does
                // not affect it; toAccountEntityType turns GOOGLE into 4 for thirdLogin.
                ThirdPartyBindManager.instance.thirdLogin(ComboApplication.getCurrentActivity(), thirdPartyType.toAccountEntityType(),
                    { accessToken ->
                        action.onGetThirdTokenSuccess.invoke(accessToken)
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdPartyType.typeStr}) callback success",
                            tag = "passport/web/userCenter",
                        )
                    },
                    {
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdPartyType.typeStr}) callback failure",
                            tag = "passport/web/userCenter",
                        )

                        // This branch passes the fixed code "-99" rather than an error code from
                        // the provider.
                        action.onGetThirdTokenFailure.invoke("-99")
                    }
                )
            }

            TorvoVexWebviewThirdPartyType.FACEBOOK -> {
                // Same flow as the Google branch, except that toAccountEntityType turns FACEBOOK
                // into 5.
                ThirdPartyBindManager.instance.thirdLogin(ComboApplication.getCurrentActivity(), thirdPartyType.toAccountEntityType(),
                    { accessToken ->
                        action.onGetThirdTokenSuccess.invoke(accessToken)
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdPartyType.typeStr}) callback success",
                            tag = "passport/web/userCenter",
                        )
                    },
                    {
                        PassportLogUtil.i(
                            "$TAG, thirdLogin(${thirdPartyType.typeStr}) callback failure",
                            tag = "passport/web/userCenter",
                        )

                        action.onGetThirdTokenFailure.invoke("-99")
                    }
                )
            }
        }
    }

    private fun logout() {
        // The stored account is cleared before listeners are notified, so onAccountSwitch handlers
        // already see no current account; null entries in notifyCallbacks are skipped by the safe
        // call.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        LoginManager.getInstance().notifyCallbacks.forEach {
            it?.onAccountSwitch()
        }
    }

    /**
     * This is a when expression with no else branch, so every new TorvoVexWebviewThirdPartyType
     * constant must be mapped here before the code compiles.
     */
    private fun TorvoVexWebviewThirdPartyType.toAccountEntityType(): Int {
        // Gives the integer account-entity type that is passed to thirdLogin; in this file only
        // the GOOGLE and FACEBOOK branches call it.
        return when (this) {
            TorvoVexWebviewThirdPartyType.GOOGLE -> 4
            TorvoVexWebviewThirdPartyType.FACEBOOK -> 5
            TorvoVexWebviewThirdPartyType.TWITTER -> 6
            TorvoVexWebviewThirdPartyType.DISCORD -> 7
        }
    }
}
