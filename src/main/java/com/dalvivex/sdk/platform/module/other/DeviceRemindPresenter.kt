/*
 * Sends the device-reminder acknowledgement: the entity's latestId goes to the model with the
 * current account's token and uid, and the request's subscription joins compositeSubscription. The
 * response is received but ignored, so callers such as the reminder screen continue without
 * waiting for it. When no current account exists, token and uid are passed as null through safe
 * calls instead of failing. Every method and the subscriber callback first check m__m for a
 * redirect at their own index.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity

class DeviceRemindPresenter(activity: DeviceRemindActivity) : BaseMvpPresenter<DeviceRemindActivity, DeviceRemindModel>(activity, DeviceRemindModel()) {
    fun ackNewerDevices(entity: ListDevicesEntity) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(entity))
            return
        }
        // The current account is read twice, once for token and once for uid; either is null when
        // there is no current account.
        val subscription = mModel!!.ackNewerDevices(
            entity.latestId,
            SdkConfig.getInstance().getCurrentAccountEntity()?.getToken(),
            SdkConfig.getInstance().getCurrentAccountEntity()?.getUid()
        ).subscribe(object : NoContextSubscriber<Any>() {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun call(entity: Any) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(entity))
                    return
                }
                // The acknowledgement result needs no handling
            }
        })
        compositeSubscription.add(subscription)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
