/*
 * Routes the account actions of IAccountModule to the MiHoYoSDKProxy and LoginManager singletons.
 * Every method first reads the companion's m__m. When it is non-null and isRedirect returns true
 * for that method's index, invocationDispatch takes the call and the normal body is skipped. The
 * fourteen methods use indexes 0 to 13, one each, so each index stands for exactly one method.
 * Switching roles passes through SwitchRoleCallback, whose own m__m and indexes are separate from
 * the outer class's.
 */
package com.torvinor.forMDKOS.module.implementation


import com.torvinor.forMDKOS.module.abstraction.IAccountModule
import com.torvinor.module.platform.constants.PlatformConst
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.module.login.LoginManager
import Shared.EmptyArgs

class CommonAccountModule : IAccountModule {

    override fun getNotifyCallbacks(): MutableList<com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback> {
        // The director is read into a local once, so the null check, isRedirect and
        // invocationDispatch all see the same object even if m__m is reassigned meanwhile.
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(12)) {
            // Only the list type is checked at runtime, not the element type, and a null
            // redirected result makes this cast throw.
            return runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as MutableList<com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback>
        }
        return LoginManager.getInstance().notifyCallbacks
    }

    override fun hasUserCenter(): Boolean {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(11)) {
            // A null or non-Boolean redirected result makes this cast throw.
            return runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as Boolean
        }
        // Without a redirect, the user center is always reported as available.
        return true
    }

    override fun getLogoutType(): Int {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY) as Int
        }
        // Unless redirected, this is always the no-dialog constant; getExitType follows the same
        // rule with its own exit constant.
        return PlatformConst.LogoutInfo.LOGOUT_TYPE_NOT_DIALOG
    }

    override fun getExitType(): Int {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as Int
        }
        return PlatformConst.ExitInfo.EXIT_TYPE_NOT_DIALOG
    }

    override fun openUserCenter(callback: UserCenterCallback) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, arrayOf<Any?>(callback))
            return
        }
        MiHoYoSDKProxy.getInstance().openUserCenter(callback)
    }

    override fun switchRole(callback: LogoutCallback) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(callback))
            return
        }
        // The caller's callback is wrapped so that each result passes through SwitchRoleCallback,
        // whose onSuccess and onFailed can be redirected on their own. Logout, by contrast, hands
        // its callback to the SDK unwrapped.
        MiHoYoSDKProxy.getInstance().switchRole(SwitchRoleCallback(callback))
    }

    override fun exit() {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun doRealName() {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        MiHoYoSDKProxy.getInstance().realName()
    }

    override fun doGuardian() {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY)
            return
        }
        MiHoYoSDKProxy.getInstance().guardian()
    }

    override fun bindGuest(callback: BindCallback) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>(callback))
            return
        }
        MiHoYoSDKProxy.getInstance().bind(callback)
    }

    override fun getAsteriskName(): String? {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(5)) {
            // Unlike the other getters, this cast allows null, so a redirect may return no name.
            return runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as String?
        }
        // The name is returned as the SDK proxy gives it; this method adds no masking of its own.
        return MiHoYoSDKProxy.getInstance().desenAccountName
    }

    override fun login(callback: LoginCallback) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(callback))
            return
        }
        MiHoYoSDKProxy.getInstance().login(callback)
    }

    override fun registerNotifyCallbacks(callback: com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback?) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, arrayOf<Any?>(callback))
            return
        }
        // The callback may be null and is passed to LoginManager unchanged.
        LoginManager.getInstance().registerMiHoYoSDKNotifyCallback(callback)
    }

    override fun logout(callbcak: LogoutCallback) {
        val runtimeDirector = m__m
        if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(callbcak))
            return
        }
        MiHoYoSDKProxy.getInstance().logout(callbcak)
    }

    // Forwards the SDK's switch-role result to the caller's callback.
    class SwitchRoleCallback(private val callback: LogoutCallback) : LogoutCallback {

        override fun onSuccess() {
            // This resolves to SwitchRoleCallback's own companion m__m, not the outer class's, so
            // redirecting one does not redirect the other.
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
            // Beyond the redirect check, the wrapper adds nothing: results reach the caller's
            // callback unchanged, within the same call.
            callback.onSuccess()
        }

        override fun onFailed(msg: String) {
            val runtimeDirector = m__m
            if (null != runtimeDirector && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(msg))
                return
            }
            callback.onFailed(msg)
        }

        companion object {
            // Patch hook: when set, calls are redirected to it.
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Patch hook: when set, calls are redirected to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
