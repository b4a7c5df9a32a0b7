/*
 * Reacts to the outcome of a UA prompt shown during login, using the login callback and response
 * entity given at construction. onShown only hides the progress view. Accept and skip both
 * complete the login with the stored response. Refuse cancels the login, and on channel 1 it also
 * logs out through the channel module. Each handler hides the progress view of SDKConfig's
 * activity. The redirect indices are onShown 0, onSkip 1, onAccept 2 and onRefuse 3, which does
 * not follow declaration order.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class LoginVerifyUaCallback(
    private val loginCallback: IAccountModule.ILoginCallback?,
    private val comboLoginResponseEntity: IAccountModule.ComboLoginResponseEntity?,
    private val accountModule: IChannelModule
) : IUAModule.IUACallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onShown() {
        // When m__m is set and reports this method's index as redirected, the call goes to
        // invocationDispatch and the body is skipped.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }

        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onAccept() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(2)) {
                runtime.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }

        // The first argument is an empty string here and in onSkip. If loginCallback is null
        // nothing is reported, and the entity may be passed as null.
        loginCallback?.onSuccess("", comboLoginResponseEntity)

        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onSkip(reason: String) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, arrayOf(reason))
                return
            }
        }

        // The skip reason is not used, so a skip finishes the login exactly as onAccept does.
        loginCallback?.onSuccess("", comboLoginResponseEntity)

        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onRefuse() {
        m__m?.let { runtime ->
            if (runtime.isRedirect(3)) {
                runtime.invocationDispatch(3, this, EmptyArgs.EMPTY)
                return
            }
        }

        loginCallback?.onCancel()

        ProgressViewUtils.hide(SDKConfig.instance.activity)

        // Only channel id 1 logs out, passing null to logout. Any other channel just cancels.
        if (SDKInfo.channelId == 1) {
            accountModule.logout(null)
        }
    }
}
