/*
 * Gathers device and app identity strings when constructed and returns them by string key through
 * the get operator, which LogicProcessor uses to match config conditions. Manufacturer, model, OS
 * version, SDK version and package name are fixed once read, while deviceId and branoMex can be
 * filled in later.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.info.SDKInfo
import java.net.URLEncoder

public class ClientData {

    @JvmField
    public var deviceId: String = ""
    @JvmField
    public var branoMex: String = ""
    @JvmField
    public var manufacturer: String = ""
    @JvmField
    public var deviceModel: String = ""
    @JvmField
    public var sdkVersion: String = ""
    @JvmField
    public var packageName: String = ""
    @JvmField
    public var osVersion: String = ""


    init {

        // deviceId and branoMex may still be empty here; get() retries them while they stay empty,
        // and the other fields are fixed at construction.
        deviceId = SDKInfo.deviceId()
        // A null proxy instance or a null fingerprint both leave the field as an empty string
        // rather than null.
        branoMex = BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
        // Manufacturer, model and OS version are stored URL-encoded (for example a space becomes
        // "+"), so config values compared against them must be written in that encoded form.
        manufacturer = URLEncoder.encode(DeviceUtils.getDeviceManufacturer())
        deviceModel = URLEncoder.encode(DeviceUtils.getDeviceModel())
        sdkVersion = SDKInfo.comboVersion
        packageName = ComboApplication.getContext().packageName
        osVersion = URLEncoder.encode(DeviceUtils.getDeviceVersion())
    }

    /**
     * get method
     */
    operator fun get(key: String): String {
        when (key) {
            "deviceId" -> {
                // An empty value triggers a new read on every call until one returns a non-empty
                // id, after which the stored value is reused.
                if (deviceId.isEmpty()) {
                    deviceId = SDKInfo.deviceId()
                }
                return deviceId
            }
            "branoMex" -> {
                if (branoMex.isEmpty()) {
                    branoMex = BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
                }
                return branoMex
            }
            "manufacturer" -> return manufacturer
            "deviceModel" -> return deviceModel
            "sdkVersion" -> return sdkVersion
            "packageName" -> return packageName
            "osVersion" -> return osVersion
        }
        // Any unlisted key, including "thousandRate", yields an empty string.
        return ""
    }
}
