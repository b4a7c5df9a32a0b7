/*
 * Fetches the other devices on the signed-in account after login, then either opens a device
 * reminder screen or lets login finish. deviceRemind posts the current token and account id. When
 * a reply lists at least one device, it is stored in entity. The deviceList getter then turns it
 * into a JSON string, using transformTime for each device's age, and both are passed to the
 * router. Empty replies and failures go straight to LoginManager.afterLogin. The methods and
 * accessors first check m__m, and when isRedirect is true for their index they return
 * invocationDispatch's result instead of running their own body.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.router.MDKOSRouter
import Shared.EmptyArgs

class DeviceSafeManager {
    /**
     * Holds the last non-null reply from deviceRemind and is null before one arrives. deviceList
     * reads it, so it must be set before that getter runs.
     */
    private var entity: ListDevicesEntity? = null

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Starts as the holder's instance, and the setter can replace it. Reads go through m__m
         * index 0 first, and writes through index 1.
         */
        var instance: DeviceSafeManager = DeviceSafeManagerHolder.holder
            get() {
                val runtimeDirector = m__m
                return if (runtimeDirector?.isRedirect(0x0) == true)
                    runtimeDirector.invocationDispatch(
                        0x0,
                        this,
                        EmptyArgs.EMPTY
                    ) as DeviceSafeManager
                else field
            }

            set(_instance) {
                val runtimeDirector = m__m
                if (runtimeDirector?.isRedirect(0x1) == true)
                    runtimeDirector.invocationDispatch(0x1, this, arrayOf(_instance))
                else field = _instance
            }
    }

    /**
     * Holds the single DeviceSafeManager, built when this object is first initialized.
     */
    object DeviceSafeManagerHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        val holder: DeviceSafeManager = DeviceSafeManager()
            get() {
                val runtimeDirector = m__m
                return if (runtimeDirector?.isRedirect(0x0) == true)
                    runtimeDirector.invocationDispatch(
                        0x0,
                        this,
                        EmptyArgs.EMPTY
                    ) as DeviceSafeManager
                else field
            }
    }

    /**
     * 设备列表
     */
    private val deviceList: String
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0x2) == true)
                return runtimeDirector.invocationDispatch(
                    0x2,
                    this,
                    EmptyArgs.EMPTY
                ) as String

            // Builds {"text": ..., "items": [...]}, where each item's item_data is a JSON string
            // rather than a nested object, e.g. {"item_data":"{\"name\":\"X\",\"time\":\"...\"}"}.
            val root = JsonObject()
            root.addProperty("text", OSTools.getString("other_device_login_device_info"))
            val array = JsonArray()
            var obj: JsonObject
            var item_data: JsonObject
            // With no entity, or no device list, items stays an empty array.
            if (entity != null && entity!!.devices != null) {
                for (deviceInfoEntity in entity!!.devices!!) {
                    obj = JsonObject()
                    item_data = JsonObject()
                    // A device without a model still adds an item, and its item_data is the string
                    // {}.
                    if (!TextUtils.isEmpty(deviceInfoEntity.deviceModel)) {
                        item_data.addProperty("name", deviceInfoEntity.deviceModel)
                        item_data.addProperty("time", transformTime(deviceInfoEntity.createdTime))
                    }
                    obj.addProperty("item_data", item_data.toString())
                    array.add(obj)
                }
            }
            root.add("items", array)
            return root.toString()
        }

    /**
     * 时间转换
     *
     * @param createdTime 创建时间
     * @return 转换后时间
     */
    private fun transformTime(createdTime: Long): String {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x3) == true)
            return runtimeDirector.invocationDispatch(
                0x3,
                this,
                arrayOf(createdTime)
            ) as String

        val now = System.currentTimeMillis()
        // createdTime is treated as seconds: it is multiplied by 1000 to match the millisecond
        // clock, and the difference is divided back to seconds. A createdTime in the future gives
        // a negative age, which the clamp below also raises to 60.
        var time = (now - createdTime * 1000) / 1000
        // Anything under a minute is shown as one minute
        if (time < 60) {
            time = 60
        }
        val result: String
        // Worked example: an age of 7,200 s fails the first test (< 3,600) and passes the second,
        // so the hour format gets 7200 / 3600 = 2. An age of 45 s is raised to 60 and shows 1
        // minute. Integer division rounds down, so 5,399 s still shows 1 hour.
        result = if (time < 60 * 60) {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_minute_number"),
                time / 60
            )
        } else if (time < 24 * 60 * 60) {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_hour_number"),
                time / (60 * 60)
            )
        } else if (time < 30 * 24 * 60 * 60) {
            // A month is counted as 30 days, so an age of 90 days shows 3 in the month format.
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_day_number"),
                time / (24 * 60 * 60)
            )
        } else {
            StringUtils.safeFormat(
                OSTools.getString("other_device_login_month_number"),
                time / (30 * 24 * 60 * 60)
            )
        }
        return result
    }

    /**
     * Gives no return value. The outcome is either the device reminder route or a call to
     * LoginManager.afterLogin, which receives uiInterfaceId in every path that does not route.
     */
    fun deviceRemind(uiInterfaceId: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x1) == true) {
            runtimeDirector.invocationDispatch(0x1, this, arrayOf(uiInterfaceId))
            return
        }

        // Either value is null when no current account is set, and the map is sent as it is.
        val params = mapOf(
            Pair("game_token", SdkConfig.getInstance().currentAccountEntity?.token),
            Pair("account_id", SdkConfig.getInstance().currentAccountEntity?.uid)
        )

        ComboNetClient.default()
            .requestWithUrlId("otherDevicesList")
            .withRequestConfig {
                // The params go out as the POST body, with a JSON content type header.
                it.post(params)
                it.headers(
                    Pair("Content-Type","application/json")
                )
            }
            .enqueue(object : ComboResponseCallback<ListDevicesEntity>(){
                override fun onSuccess(data: ListDevicesEntity?) {
                    val runtimeDirector = m__m
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf(data))
                        return
                    }
                    // A null body is handled like an empty list: login finishes without the
                    // reminder.
                    if (data == null) {
                        LoginManager.getInstance().afterLogin(
                            false, false, false, false,
                            SdkConfig.getInstance().currentAccountEntity, null,
                            uiInterfaceId, null
                        )
                        return
                    }
                    // Stored before the router call, because deviceList, passed alongside it,
                    // reads entity.
                    entity = data
                    if (entity!!.devices != null && entity!!.devices!!.size > 0) {
                        MDKOSRouter.gotoDeviceRemind(entity, deviceList)
                    } else {
                        LoginManager.getInstance().afterLogin(
                            false, false, false, false,
                            SdkConfig.getInstance().currentAccountEntity, null,
                            uiInterfaceId, null
                        )
                    }
                }

                // Any failure code or exception is only logged, and login then goes on as if no
                // devices were found.
                override fun onFailure(code: Int, t: Throwable) {
                    val runtimeDirector = m__m
                    if (runtimeDirector?.isRedirect(0x1) == true) {
                        runtimeDirector.invocationDispatch(0x1, this, arrayOf(code, t))
                        return
                    }
                    ComboLog.d("listNewerDevices api error")
                    LoginManager.getInstance().afterLogin(
                        false, false, false, false,
                        SdkConfig.getInstance().currentAccountEntity, null, uiInterfaceId, null
                    )
                }

            })
    }

    /**
     * Other Device Login Remind
     */
    fun needDeviceRemind(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x0) == true)
            return runtimeDirector.invocationDispatch(
                0x0,
                this,
                EmptyArgs.EMPTY
            ) as Boolean

        // True only when an account is present, has a name, and has neither an email nor a mobile.
        // For example, an account with a name and an email returns false.
        return SdkConfig.getInstance()
            .currentAccountEntity != null && !TextUtils.isEmpty(SdkConfig.getInstance().currentAccountEntity.name) && TextUtils.isEmpty(
            SdkConfig.getInstance().currentAccountEntity.email
        ) && TextUtils.isEmpty(SdkConfig.getInstance().currentAccountEntity.mobile)
    }
}
