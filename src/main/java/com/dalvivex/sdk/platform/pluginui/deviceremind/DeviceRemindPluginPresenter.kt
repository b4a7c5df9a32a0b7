/*
 * Backs the foreign-device login alert: it reacts to its bind-email, don't-remind, close and back
 * actions and builds the device list that the alert shows. Device data sits in the entity field,
 * which setEntity or pluginNotRemind fill from the bundle that DeviceRemindComboUIEvent holds.
 * getDeviceList reads only that field, so it must be set first or the list comes back empty.
 * Don't-remind and close both finish the login through LoginManager.afterLogin, but only
 * don't-remind acknowledges the devices on the server. Bind-email instead passes a bundle to
 * BindEmailComboUIEvent and switches to the bind-email screen.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind

import android.os.Bundle
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ForeignDeviceEvent

class DeviceRemindPluginPresenter : BasePluginPresenter<DeviceRemindPluginPresenter, DeviceRemindPluginModel>("Login.OverseaDeviceAlert", DeviceRemindPluginModel()) {
    /**
     * Stays null until setEntity or pluginNotRemind assigns it; while null, getDeviceList yields
     * an empty items array.
     */
    private var entity: ListDevicesEntity? = null

    fun pluginBindEmail() {
        val bundle = Bundle()
        bundle.putString("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
        bundle.putInt("bind_email_source", BindEmailActivity.Source.DEVICE_REMIND) // 跳转绑定邮箱页面，UIEvent需要区分调用来源
        // The bundle goes through a static field on BindEmailComboUIEvent, so it is set before
        // showUI below, where that screen can pick it up.
        BindEmailComboUIEvent.pendingBundle = bundle
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // The loading overlay and this alert are closed before the bind-email screen opens, so
        // only that screen stays visible.
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail").showUI()
        MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_BIND)
        MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_REVEAL)
    }

    fun pluginNotRemind() {
        val pendingBundle = DeviceRemindComboUIEvent.pendingBundle
        // This overwrites any entity set earlier; if the bundle is null or lacks the key, entity
        // becomes null and no acknowledgement is sent.
        this.entity = pendingBundle?.getParcelable("device_remind_data")
        val listDevicesEntity2 = this.entity
        if (listDevicesEntity2 != null) {
            ackNewerDevices(listDevicesEntity2)
        }
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        val loginInstance = LoginManager.getInstance()
        val sdkConfig = SdkConfig.getInstance()
        // Login goes on with the current account, and this alert's interfaceId is passed along.
        loginInstance.afterLogin(false, false, false, false, sdkConfig.currentAccountEntity, null, interfaceId, null)
        MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_NOT_REMIND)
    }

    fun pluginOnClose() {
        val loginInstance = LoginManager.getInstance()
        val sdkConfig = SdkConfig.getInstance()
        // Ends the login the same way as pluginNotRemind, but without reading the bundle or
        // acknowledging devices.
        loginInstance.afterLogin(false, false, false, false, sdkConfig.currentAccountEntity, null, interfaceId, null)

        MDKOSTracker.trackForeignDevice(ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN, ForeignDeviceEvent.STAGE_CLICK_CLOSE)
    }

    fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        MDKOSRouter.backFromDeviceRemind()
    }

    fun getEntity(): ListDevicesEntity? {
        return this.entity;
    }

    fun setEntity(listDevicesEntity: ListDevicesEntity?) {
        this.entity = listDevicesEntity;
    }

    fun ackNewerDevices(entity: ListDevicesEntity) {
        val latestId = entity.latestId
        val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity
        // Token and uid are null when there is no current account; the reply is ignored, and the
        // subscription joins compositeSubscription with the presenter's others.
        val subscribe = mModel.ackNewerDevices(latestId, currentAccountEntity?.token, SdkConfig.getInstance().currentAccountEntity?.uid).subscribe(object : NoContextSubscriber<Any>() {
            override fun call(entity: Any) {
                // 确认结果无需处理
            }
        })
        compositeSubscription.add(subscribe)
    }

    /**
     * Returns a JSON string shaped as {"text": ..., "items": [{"item_data": "..."}]}, one item per
     * device in entity.devices.
     */
    fun getDeviceList() : String {
        val jsonObject = JsonObject();
        jsonObject.addProperty("text", OSTools.getString("other_device_login_device_info"));
        val buildObject = JsonArray();
        val entity = this.entity;
        if (entity != null) {

            val deviceList = entity.devices;
            if (deviceList != null) {
                for (device in deviceList) {
                    val jsonObject2 = JsonObject();
                    val jsonObject3 = JsonObject();
                    // A device with a null or empty model still adds an item, but its item_data is
                    // "{}".
                    if (!device.deviceModel.isNullOrEmpty()) {
                        jsonObject3.addProperty("name", device.deviceModel);
                        jsonObject3.addProperty("time", transformTime(device.createdTime));

                    }
                    // item_data holds the inner object as a serialized string, not as a nested
                    // JSON object.
                    jsonObject2.addProperty("item_data", jsonObject3.toString());
                    buildObject.add(jsonObject2);
                }
            }

        }
        jsonObject.add("items", buildObject);



        return jsonObject.toString();
    }

    /**
     * createdTime is in seconds. The difference is taken in milliseconds and then divided back to
     * seconds.
     */
    fun transformTime(createdTime: Long) :String{
        // Elapsed whole seconds since createdTime; for example, created 5400 s ago gives s = 5400,
        // which is under 86400, so the hour string gets 5400 / 3600 = 1.
        var s =  (System.currentTimeMillis() - createdTime * 1000) / 1000;
        if (s < 60) {
            // Anything under a minute, including a createdTime in the future that gives a negative
            // s, is shown as 1 minute.
            s = 60;
        }
        if (s < 3600) { // 1 小时
            return StringUtils.safeFormat(OSTools.getString("other_device_login_minute_number"), s / 60);
        } else if (s < 86400) { // 1 天
            return StringUtils.safeFormat(OSTools.getString("other_device_login_hour_number"), s / 3600);
        } else if (s < 2592000) { // 1个月
            return StringUtils.safeFormat(OSTools.getString("other_device_login_day_number"), s / 86400);
        } else {
            return StringUtils.safeFormat(OSTools.getString("other_device_login_month_number"), s / 2592000);
        }
    }
}
