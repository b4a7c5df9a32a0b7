/*
 * Holds one shared instance that starts the binding flows and keeps the caller's BindCallback and
 * the notice text used by the guest flow. guestBindAccount stores the callback and opens the guest
 * bind selection only for an initialised SDK with a guest account. callbackSuccess and
 * callbackFailed later report to that stored callback. needBindEmail decides whether to remind the
 * user to bind an email, using remote config flags and a stored per-uid timestamp. Every method
 * and property accessor can be redirected through a RuntimeDirector slot.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.router.MDKOSRouter

import kotlin.math.floor

/**
 * The constructor is private, so the only instance is the one built in BindManagerHolder.
 */
class BindManager private constructor()
{
    /**
     * Opens the email binding page through the router; redirect slot 8.
     */
    fun bindEmail()
    {
        if (runtimeDirector?.isRedirect(8) == true)
        {
            runtimeDirector?.invocationDispatch(8,this,arrayOf<Any>())
            return
        }
        MDKOSRouter.gotoBindEmail()
    }

    /**
     * Opens the bind success tips page.
     */
    fun bindSuccessTips(username: String, guestId: String?, aid: String?, token: String?)
    {
        if (runtimeDirector?.isRedirect(4) == true)
        {
            runtimeDirector?.invocationDispatch(4,this, arrayOf(username,guestId,aid,token))
            return
        }
        // Started from the current foreground activity. SdkActivity loads the page named in the
        // "model" extra and receives the account details as extras. CLEAR_TOP reuses an existing
        // SdkActivity in the task and finishes the activities above it.
        val activity = ComboApplication.getCurrentActivity()
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity")
        intent.putExtra("username", username)
        intent.putExtra("guest_id", guestId)
        intent.putExtra("aid", aid)
        intent.putExtra("token", token)
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
    }

    /**
     * Reports to the callback stored by guestBindAccount; without a stored callback this does
     * nothing.
     */
    fun callbackSuccess(aid: String?, token: String?, guestId: String?)
    {
        if (runtimeDirector?.isRedirect(5) == true)
        {
            runtimeDirector?.invocationDispatch(5,this, arrayOf(aid,token,guestId))
            return
        }
        if (callback != null)
        {
            callback?.onSuccess(aid, token, guestId)
        }
    }

    fun callbackFailed()
    {
        if (runtimeDirector?.isRedirect(6) == true)
        {
            runtimeDirector?.invocationDispatch(6,this,arrayOf<Any>())
            return
        }
        if (callback != null)
        {
            // Failure always reports the same fixed message, with no cause attached.
            callback?.onFailed("bind failed")
        }
    }

    /**
     * Whether the current account should be reminded to bind an email,
     * based on the remote config and the time of the last reminder.
     */
    fun needBindEmail(): Boolean
    {
        if (runtimeDirector?.isRedirect(7) == true)
        {
            return runtimeDirector?.invocationDispatch(7,this,arrayOf<Any>()) as Boolean
        }
        val sdkConfig: SdkConfig = SdkConfig.getInstance()
        // Only a named account of TYPE_ACCOUNT with no email can be reminded; all others get
        // false.
        if (sdkConfig.currentAccountEntity == null)
            return false
        if (sdkConfig.currentAccountEntity.type == AccountEntity.TYPE_ACCOUNT && !TextUtils.isEmpty(
                sdkConfig.currentAccountEntity.name) && TextUtils.isEmpty(
                sdkConfig.currentAccountEntity.email)
        )
        {
            val configCenter: ConfigCenter = ConfigCenter
            if (configCenter.prodConfig().config.containsKey("email_bind_remind"))
            {
                val remindObj = configCenter.prodConfig().config["email_bind_remind"]
                // The reminder flag must be a Boolean true. A missing or non-Boolean value means
                // no reminder.
                if (remindObj is Boolean && remindObj)
                {
                    var disable = false
                    // When disable_email_bind_skip is true, the interval check is skipped and the
                    // reminder is always due.
                    if (configCenter.prodConfig().config.containsKey("disable_email_bind_skip"))
                    {
                        val o = configCenter.prodConfig().config["disable_email_bind_skip"]
                        if (o is Boolean) disable = o
                    }
                    if (!disable)
                    {
                        // The timestamp key is per uid, so each account on the device has its own
                        // interval.
                        val timeKey = "oversea_bind_email_dialog_time_" + sdkConfig.currentAccountEntity.uid
                        // When the interval key is missing, no reminder is given.
                        if (configCenter.prodConfig().config.containsKey("email_bind_remind_interval"))
                        {
                            var interval =
                                configCenter.prodConfig().config["email_bind_remind_interval"]
                            // An Int interval is widened to Double. Any other type, such as Long
                            // or String, fails the next check and makes the reminder due.
                            if (interval is Int)
                                interval = interval.toDouble()
                            if (interval !is Double)
                                return true
                            // Whole days elapsed (ms / 8.64E7) are compared with the floored
                            // interval. Example: an interval of 3 with the last reminder 2.5 days
                            // ago gives false; 4 days ago gives true.
                            val i = floor(interval)
                            // elapsed days since the last reminder
                            return !((System.currentTimeMillis()
                                    - PreferenceTools.getLong(
                                ComboApplication.getContext(),
                                timeKey
                            )) / 8.64E7 < i)
                        }
                        return false
                    }
                    return true
                }
            }
        }
        return false
    }


    /**
     * Starts the guest account binding flow.
     */
    fun guestBindAccount(callback: BindCallback?)
    {
        // Redirect slot 3; the two-argument overload uses slot 2.
        if (runtimeDirector?.isRedirect(3) == true)
        {
            runtimeDirector?.invocationDispatch(3,this,arrayOf(callback))
            return
        }
        // The notice is reset to its default and the callback is stored before the checks. The
        // callback is replaced even when the SDK is not initialised or the account is not a guest.
        notice = OSTools.getString("guest_bind_account_notice")
        this.callback = callback
        if (InitManager.isInit())
        {
            // Only a current guest account enters the flow. The UI flow is registered before the
            // select page opens.
            if (SdkConfig.getInstance().currentAccountEntity != null && SdkConfig.getInstance().currentAccountEntity.type == AccountEntity.TYPE_GUEST)
            {
                UIEventCoordinator.instance.registerBindAccountUIFlow()
                MDKOSRouter.gotoGuestBindSelect()
            }
            else
            {
                ToastUtils.show(OSTools.getString("guest_bind_failed"))
            }
        }
        else
        {
            LogUtils.e("invoke guestBindPhone but is not init before!")
        }
    }

    /**
     * Calls the one-argument version first, which resets notice, then overwrites notice. Reversing
     * the order would lose the given notice. A null notice is stored as null.
     */
    fun guestBindAccount(callback: BindCallback?, notice: String?)
    {
        if (runtimeDirector?.isRedirect(2) == true)
        {
            runtimeDirector?.invocationDispatch(2,this, arrayOf(callback, notice))
            return
        }
        guestBindAccount(callback)
        this@BindManager.notice = notice
    }

    /**
     * The last callback passed to guestBindAccount. It is read by callbackSuccess and
     * callbackFailed.
     */
    @JvmField
    var callback: BindCallback?=null
    /**
     * Starts as the default guest notice. Getter and setter use redirect slots 0 and 1.
     */
    var notice: String? = OSTools.getString("guest_bind_account_notice")
        get()
        {
            if (runtimeDirector?.isRedirect(0) == true)
            {
                return runtimeDirector?.invocationDispatch(0,this,arrayOf<Any>()) as String?
            }
            return field
        }
        set(value)
        {
            if (runtimeDirector?.isRedirect(1) == true)
            {
                runtimeDirector?.invocationDispatch(1,this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * holderInstance is created once, when this object is first used. The holder getter can hand
     * back a different object through its own director.
     */
    object BindManagerHolder
    {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        private val holderInstance = BindManager()

        val holder: BindManager
            get()
            {
                if (runtimeDirector?.isRedirect(0) == true)
                {
                    return runtimeDirector?.invocationDispatch(0,this,arrayOf<Any>()) as BindManager
                }
                return holderInstance
            }
    }

    /**
     * runtimeDirector serves BindManager's methods and notice accessors. instanceRuntimeDirector
     * serves only the instance property.
     */
    companion object
    {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        @JvmField
        var instanceRuntimeDirector: RuntimeDirector? = null

        // Set from the holder once, when the companion is first used. The setter can replace it,
        // and later reads return the replacement.
        var instance: BindManager = BindManagerHolder.holder
            get()
            {
                if (instanceRuntimeDirector?.isRedirect(0) == true)
                {
                    return instanceRuntimeDirector?.invocationDispatch(0,this,arrayOf<Any>()) as BindManager
                }
                return field
            }
            set(value)
            {
                if (instanceRuntimeDirector?.isRedirect(1) == true)
                {
                    instanceRuntimeDirector?.invocationDispatch(1,this, arrayOf(value))
                    return
                }
                field = value
            }
    }
}
