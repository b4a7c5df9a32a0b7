/*
 * Supplies default behaviour for the channel's account operations, with every override first
 * asking the shared companion RuntimeDirector m__m whether its own fixed index (0 to 22, one per
 * member) is redirected. On a redirect it passes the call to invocationDispatch with that index,
 * this and the arguments, and returns that result. Otherwise most members fall back to doing
 * nothing, false or an empty string. Login data comes from SDKData and the account name from
 * MiHoYoSDKProxy, while logout and exit reuse logout and switchRole. Because the class is
 * abstract, concrete channel modules extend it and may override any of these defaults.
 */
package com.landaren.combo.account.os

import android.app.Application
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.account.BaseAccountModule
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy

abstract class BaseOSAccountModule : BaseAccountModule(), IOSChannelModule {

    /**
     * Returns null when SDKData holds no user. Otherwise it copies the stored user's fields into a
     * new LoginData in constructor order, mapping a null heartBeat to false.
     */
    override fun getLoginData(): IAccountModule.LoginData? {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(0)) {
                // The dispatched result is cast to a nullable LoginData, so a redirect may also
                // report no login. A non-null result of another type makes the cast throw.
                return runtimeDir.invocationDispatch(
                    0,
                    this,
                    emptyArray<Any?>()
                ) as IAccountModule.LoginData?
            }
        }
        if (SDKData.instance.userData == null) {
            return null
        }
        return SDKData.instance.userData?.let { userData ->
            IAccountModule.LoginData(
                userData.comboId,
                userData.openId,
                userData.token,
                userData.heartBeat ?: false,
                userData.guest,
                userData.isNewAccount,
                userData.accountType,
                userData.channelToken,
                userData.data
            )
        }
    }

    /**
     * With no redirect, the callback is neither stored nor called, so registering has no effect at
     * this level.
     */
    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(3)) {
                runtimeDir.invocationDispatch(
                    3,
                    this,
                    arrayOf<Any?>(callback)
                )
                // Returning here stops the local body from also running after a redirect. For Unit
                // members, the dispatch result is discarded.
                return
            }
        }
    }

    /**
     * The dispatch result is cast straight to Boolean, so a redirect that returns null makes this
     * throw rather than report false.
     */
    override fun hasCustomerService(): Boolean {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(17)) {
                return runtimeDir.invocationDispatch(
                    17,
                    this,
                    emptyArray<Any?>()
                ) as Boolean
            }
        }
        return false
    }

    override fun gameReconnection() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(22)) {
                runtimeDir.invocationDispatch(
                    22,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    /**
     * The same non-null String cast applies here and in getRoleId, getRoleLevel, getServerId and
     * accountName, so a null dispatch result throws.
     */
    override fun getPassportAppId(): String {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(20)) {
                return runtimeDir.invocationDispatch(
                    20,
                    this,
                    emptyArray<Any?>()
                ) as String
            }
        }
        return ""
    }

    override fun openCustomerService() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(18)) {
                runtimeDir.invocationDispatch(
                    18,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    override fun hasForum(): Boolean {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(15)) {
                return runtimeDir.invocationDispatch(
                    15,
                    this,
                    emptyArray<Any?>()
                ) as Boolean
            }
        }
        return false
    }

    override fun getRoleId(): String {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(9)) {
                return runtimeDir.invocationDispatch(
                    9,
                    this,
                    emptyArray<Any?>()
                ) as String
            }
        }
        return ""
    }

    override fun getRoleLevel(): String {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(10)) {
                return runtimeDir.invocationDispatch(
                    10,
                    this,
                    emptyArray<Any?>()
                ) as String
            }
        }
        return ""
    }

    override fun hasScanLogin(): Boolean {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(13)) {
                return runtimeDir.invocationDispatch(
                    13,
                    this,
                    emptyArray<Any?>()
                ) as Boolean
            }
        }
        return false
    }

    /**
     * The scan parameters reach invocationDispatch as a one-element array. With no redirect they
     * are ignored.
     */
    override fun openScanCode(params: String) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(14)) {
                runtimeDir.invocationDispatch(
                    14,
                    this,
                    arrayOf<Any?>(params)
                )
                return
            }
        }
    }

    override fun createRole() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(6)) {
                runtimeDir.invocationDispatch(
                    6,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    /**
     * All three nullable arguments are forwarded in declaration order. The local path stores none
     * of them.
     */
    override fun setAccount(accountName: String?, accountToken: String?, accountType: String?) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(19)) {
                runtimeDir.invocationDispatch(
                    19,
                    this,
                    arrayOf<Any?>(accountName, accountToken, accountType)
                )
                return
            }
        }
    }

    override fun getServerId(): String {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(8)) {
                return runtimeDir.invocationDispatch(
                    8,
                    this,
                    emptyArray<Any?>()
                ) as String
            }
        }
        return ""
    }

    /**
     * Read from MiHoYoSDKProxy on every access with no caching, so it reflects whatever account
     * that proxy currently holds.
     */
    override val accountName: String get() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(2)) {
                return runtimeDir.invocationDispatch(
                    2,
                    this,
                    emptyArray<Any?>()
                ) as String
            }
        }
        return MiHoYoSDKProxy.getInstance().accountName
    }

    override fun openPersonalInfo() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(21)) {
                runtimeDir.invocationDispatch(
                    21,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    override fun onGameInitSuccess() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(12)) {
                runtimeDir.invocationDispatch(
                    12,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    override fun openForum() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(16)) {
                runtimeDir.invocationDispatch(
                    16,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    /**
     * With no redirect, this behaves exactly like calling logout with the same callback. This
     * level adds no separate no-confirmation path.
     */
    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(1)) {
                runtimeDir.invocationDispatch(
                    1,
                    this,
                    arrayOf<Any?>(callback)
                )
                return
            }
        }
        logout(callback)
    }

    override fun onGameInitStart() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(11)) {
                runtimeDir.invocationDispatch(
                    11,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    /**
     * The Application passed in is not kept on the local path. Only a redirect receives it.
     */
    override fun init(context: Application) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(4)) {
                runtimeDir.invocationDispatch(
                    4,
                    this,
                    arrayOf<Any?>(context)
                )
                return
            }
        }
    }

    /**
     * On the local path the exit callback is not used. A role switch is started, and then quitGame
     * is requested through ComboInternal.voxInternal(), which is skipped if that returns null.
     */
    override fun exitGame(callback: IAccountModule.IExitCallback) {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(7)) {
                runtimeDir.invocationDispatch(
                    7,
                    this,
                    arrayOf<Any?>(callback)
                )
                return
            }
        }
        // The anonymous callback has empty bodies, so both the success message and the failure
        // code and exception are dropped.
        switchRole(object : IAccountModule.ISwitchRoleCallback {
            override fun onSuccess(message: String) {
            }

            override fun onFailed(errCode: Int, e: Exception) {
            }
        })
        // The game quits without waiting for the role switch result
        ComboInternal.voxInternal()?.quitGame()
    }

    override fun onGameExit() {
        m__m?.let { runtimeDir ->
            if (runtimeDir.isRedirect(5)) {
                runtimeDir.invocationDispatch(
                    5,
                    this,
                    emptyArray<Any?>()
                )
                return
            }
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
