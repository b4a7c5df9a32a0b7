/*
 * Shows a device-reminder screen during login, built from the ListDevicesEntity in the
 * "device_remind_data" extra; without it, the host activity finishes and login is reported as
 * failed. The layout's actions decide how login ends: bind email opens the email binding screen
 * without completing login, not remind sends an acknowledgement through the presenter and
 * completes login, and close completes login. loginSucceed uses isClosed so afterLogin runs at
 * most once, and each user action plus the screen's display is tracked.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.OSResult
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.DeviceRemindLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ForeignDeviceEvent

class DeviceRemindActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<DeviceRemindPresenter>(sdkActivity, intent) {
    /**
     * Builds a fresh DeviceRemindPresenter bound to this activity.
     */
    override fun getPresenter(): DeviceRemindPresenter {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>()) as DeviceRemindPresenter
        } else DeviceRemindPresenter(this)
    }

    // Guards against reporting the login result more than once
    @JvmField
    var isClosed = false

    /**
     * Returns a fixed class-name string as the back target.
     */
    override fun getBackModel(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>()) as String
        } else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    /**
     * Runs at construction, so the view and its callbacks are set up before any user action.
     */
    init {
        val entity = intent.getParcelableExtra<ListDevicesEntity>("device_remind_data")
        if (entity == null) {
            // The host finishes before the failure is reported to LoginManager.
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(OSResult.LOGIN_DEVICE_REMIND_FAILED, "entity is null")
        } else {
            val view = DeviceRemindLayout(sdkActivity, entity)
            view.setAction(object : DeviceRemindLayout.Action {
                @JvmField
                var m__m: RuntimeDirector? = null

                override fun bindEmail() {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                        runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>())
                        return
                    }
                    // Opens the binding screen and tracks the tap; login is not completed on this
                    // path.
                    gotoBindEmail()
                    MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_BIND)
                }

                override fun notRemind() {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>())
                        return
                    }
                    (mPresenter as DeviceRemindPresenter?)!!.ackNewerDevices(entity)
                    loginSucceed()
                    MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_NOT_REMIND)
                }
            })
            view.setCloseOnClickListener(View.OnClickListener {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                    // Unlike the other guards, this one dispatches with a null target and passes
                    // the activity and the clicked view as arguments.
                    runtimeDirector.invocationDispatch(5, null, arrayOf<Any?>(this@DeviceRemindActivity, it))
                    return@OnClickListener
                }
                loginSucceed()
                MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_CLOSE)
            })
            sdkActivity.setContentView(view)
            // Records in SdkConfig that the reminder has been shown.
            SdkConfig.getInstance().setDeviceRemindShown(true)
            MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_UI_REVEAL)
        }
    }

    fun loginSucceed() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        // isClosed is set only after afterLogin, so close followed by not remind reports login
        // once; the account comes from getCurrentAccountEntity and all other arguments are false
        // or null.
        if (!isClosed) {
            LoginManager.getInstance().afterLogin(
                false, false, false, false, SdkConfig.getInstance().getCurrentAccountEntity(), null, null, null
            )
            isClosed = true
        }
    }

    fun gotoBindEmail() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>())
            return
        }
        // The new SdkActivity is started from the current activity, the "model" extra selects
        // BindEmailActivity and the source marks the device reminder, and NEW_TASK with CLEAR_TOP
        // is set.
        val intent = Intent(ComboApplication.getCurrentActivity(), SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
        intent.putExtra("bind_email_source", BindEmailActivity.Source.DEVICE_REMIND)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ComboApplication.getCurrentActivity().startActivity(intent)
    }

    override fun onBackPressed(fromUser: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(fromUser))
            return
        }
        // The back tap is tracked before the base class handles it.
        MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_BACK)
        super.onBackPressed(fromUser)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
