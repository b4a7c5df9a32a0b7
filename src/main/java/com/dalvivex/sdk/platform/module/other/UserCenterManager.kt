/*
 * Opens the account's user center page and routes the page's result back to the caller's callback.
 * openUserCenter either hands off to UserCenterV2Manager, or builds a user center URL and loads it
 * through WebManager with a key from generateCallbackIndex. That key maps to the callback in
 * callbackMap until onCallback, given the same key, removes it and reports success or failure.
 * Without a usable login, it instead shows a toast and invalidates the login state. The methods
 * and the instance getter first defer to m__m when isRedirect is true for their index.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.MHYCombo
import com.landaren.combo.interf.IAccountModuleInternal
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.other.passport.UserCenterV2Manager
import com.dalvivex.sdk.platform.module.web.WebManager
import java.util.concurrent.ConcurrentHashMap
import Shared.EmptyArgs

class UserCenterManager {

    /**
     * Shared by generateCallbackIndex, which adds entries, and onCallback, which removes them. An
     * entry stays until an onCallback with its key arrives.
     */
    private val callbackMap: MutableMap<String, UserCenterCallback> = ConcurrentHashMap()

    private fun generateCallbackIndex(callback: UserCenterCallback?): String {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x1) == true) {
            return runtimeDirector.invocationDispatch(0x1, this, arrayOf(callback)) as String
        }

        // A null callback gets the empty key and nothing is stored, and onCallback ignores an
        // empty key.
        var callbackIndex = ""
        if (callback != null) {
            val time = System.currentTimeMillis()
            // The key is the callback's string form followed by the current milliseconds. If the
            // same callback is registered twice in one millisecond, both get the same key and the
            // second entry replaces the first.
            callbackIndex = "$callback$time"
            callbackMap[callbackIndex] = callback
        }
        return callbackIndex
    }

    fun onCallback(callbackIndex: String, code: Int, message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x2) == true) {
            runtimeDirector.invocationDispatch(0x2, this, arrayOf(callbackIndex, code, message))
            return
        }

        if (!TextUtils.isEmpty(callbackIndex)) {
            // Removing the entry before dispatching means each key fires at most once. An unknown
            // or already used key does nothing.
            val callback = callbackMap.remove(callbackIndex)
            if (callback != null) {
                // Code 0 passes message to onSuccess, and any other code goes to onFailed along
                // with the code.
                if (code == 0) {
                    callback.onSuccess(message)
                } else {
                    callback.onFailed(code, message)
                }
            }
        }
    }

    /**
     * webView user center entrance
     */
    fun openUserCenter(callback: UserCenterCallback?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector.invocationDispatch(0x0, this, arrayOf(callback))
            return
        }

        var isPlayerLogin = false
        // The stored login_status_os flag is read only when passport is off. With passport on,
        // isPlayerLogin stays false.
        if (!PassportOSHelper.isOpenPassport()) {
            isPlayerLogin = PreferenceTools.getBoolean(ComboApplication.getContext(), "login_status_os")
        }

        // The page opens only when an account exists and the flag is not set. Otherwise the else
        // branch asks the user to log in.
        if (SdkConfig.getInstance().currentAccountEntity != null && !isPlayerLogin) {
            if (UserCenterV2Manager.isUserCenterV2()) {
                UserCenterV2Manager.openUserCenterV2(callback)
            } else {
                var token = ""
                var uid = ""
                val type = SdkConfig.getInstance().currentAccountEntity.type
                // For account type 3, token and uid stay empty in the URL.
                if (type != 3) {
                    token = SdkConfig.getInstance().currentAccountEntity.token
                    uid = SdkConfig.getInstance().currentAccountEntity.uid
                }
                var otherLogin = ""
                val otherLoginList = SdkConfig.getInstance().initConfig.supportOtherLogin()
                // Builds a comma list of mapped names. For example, ["fb","gl"] gives
                // ",facebook,google", and substring(1) drops the leading comma to give
                // "facebook,google". An unknown code adds an empty entry, so ["xx","fb"] ends as
                // ",facebook".
                if (!otherLoginList.isEmpty()) {
                    for (string in otherLoginList) {
                        otherLogin += ","
                        otherLogin += when (string) {
                            "dc" -> {
                                "discord"
                            }
                            "fb" -> {
                                "facebook"
                            }
                            "gl" -> {
                                "google"
                            }
                            "tw" -> {
                                "twitter"
                            }
                            else -> {
                                ""
                            }
                        }
                    }
                    otherLogin = otherLogin.substring(1)
                }

                // The callback key is sent along with the page, so the page's result can come back
                // through onCallback.
                WebManager.getInstance().loadForCallback(
                    MDKOverSeaDomain.getUserCenterUrl(uid, token, otherLogin),
                    null,
                    null,
                    2,
                    generateCallbackIndex(callback),
                    OSTools.getString("user_center")
                )
            }
        } else {
            ToastUtils.show(OSTools.getString("login_first"))
            val loginModule = MHYCombo.accountModule() as IAccountModuleInternal
            // The callback receives onSuccess with "Token Invalid" rather than onFailed, and then
            // the login state is invalidated.
            if (callback != null) {
                callback.onSuccess("Token Invalid")
            }
            loginModule.invalidLoginState()
        }
    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        @Volatile
        private var INSTANCE: UserCenterManager? = null

        val instance: UserCenterManager
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(0x0) == true) {
                    return runtimeDirector.invocationDispatch(
                        0x0,
                        this,
                        EmptyArgs.EMPTY
                    ) as UserCenterManager
                }

                // Double-checked locking: the @Volatile field is read without a lock, and only a
                // null read enters synchronized and checks again. This ensures a single instance
                // is created.
                return INSTANCE ?: synchronized(this) {
                    INSTANCE ?: UserCenterManager().also { INSTANCE = it }
                }
            }
    }
}
