/*
 * Holds the device, app and user settings that are handed to the native library as JSON. Each
 * field carries the JSON key it is written under. Every setter stores one value and returns the
 * same object, so calls can be chained. AstrolabeNativeWrapper.setConfig then turns the object
 * into a string with Gson. The fields are private and have no getters except isAreaSensitive, so
 * apart from that flag the values leave the class only through Gson's reflection.
 */
package com.landaren.astrolabe.utils.native_

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AstrolabeConfig {
    /**
     * Fields start as null, and Gson by default skips null fields, so any value never set is left
     * out of the JSON rather than sent as null.
     */
    @SerializedName("compile_type")
    private var compileType: String? = null

    @SerializedName("cpu_architecture")
    private var cpuArchitecture: String? = null

    @SerializedName("package_name")
    private var packageName: String? = null

    @SerializedName("platform")
    private var platform: String? = null

    @SerializedName("app_id")
    private var appId: String? = null

    @SerializedName("channel")
    private var channel: String? = null

    @SerializedName("brand")
    private var brand: String? = null

    @SerializedName("app_version")
    private var appVersion: String? = null


    @SerializedName("user_id")
    private var userId: String? = null

    @SerializedName("user_device_id")
    private var userDeviceId: String? = null

    @SerializedName("a_id")
    private var aId: String? = null

    @SerializedName("system_version")
    private var systemVersion: String? = null

    @SerializedName("device_id")
    private var deviceId: String? = null

    @SerializedName("device_model")
    private var deviceModel: String? = null

    @SerializedName("device_name")
    private var deviceName: String? = null

    /**
     * This is Boolean? rather than Boolean, so an unset flag is omitted from the JSON instead of
     * being sent as false; the same holds for isRoot.
     */
    @SerializedName("use_device_name")
    private var useDeviceName: Boolean? = null

    @SerializedName("rom")
    private var rom: String? = null

    @SerializedName("lifecycle_id")
    private var lifecycleId: String? = null

    @SerializedName("symbol_id")
    private var symbolId: String? = null

    @SerializedName("is_root")
    private var isRoot: Boolean? = null

    @SerializedName("area")
    private var area: String? = null

    @SerializedName("region")
    private var region: String? = null


    private var areaSensitive: Boolean = false


    /**
     * AstrolabeNativeWrapper.init reads this before the JSON is sent, to decide whether to call
     * enableAreaSensitive.
     */
    val isAreaSensitive: Boolean
        get() = areaSensitive

    /**
     * Setters take non-null arguments, so once a field is set it cannot be put back to null and
     * left out of the JSON again.
     */
    fun setAppId(appId: String): AstrolabeConfig{
        this.appId=appId
        return this
    }

    fun setChannel(channel: String): AstrolabeConfig{
        this.channel=channel
        return this
    }

    fun setBrand(brand: String): AstrolabeConfig{
        this.brand=brand
        return this
    }

    fun setAppVersion(appVersion: String): AstrolabeConfig{
        this.appVersion=appVersion
        return this
    }

    fun setUserId(userId: String): AstrolabeConfig{
        this.userId=userId
        return this
    }

    fun setUserDeviceId(userDeviceId: String): AstrolabeConfig{
        this.userDeviceId=userDeviceId
        return this
    }

    fun setAId(aId: String): AstrolabeConfig{
        this.aId=aId
        return this
    }

    fun setSystemVersion(systemVersion: String): AstrolabeConfig{
        this.systemVersion=systemVersion
        return this
    }

    fun setDeviceId(deviceId: String): AstrolabeConfig{
        this.deviceId=deviceId
        return this
    }

    fun setDeviceModel(deviceModel: String): AstrolabeConfig{
        this.deviceModel=deviceModel
        return this
    }

    fun setDeviceName(deviceName: String): AstrolabeConfig{
        this.deviceName=deviceName
        return this
    }

    fun setUseDeviceName(useDeviceName: Boolean): AstrolabeConfig{
        this.useDeviceName=useDeviceName
        return this
    }

    fun setLifecycleId(lifecycleId: String): AstrolabeConfig{
        this.lifecycleId=lifecycleId
        return this
    }

    fun setSymbolId(symbolId: String): AstrolabeConfig{
        this.symbolId=symbolId
        return this
    }

    fun setIsRoot(isRoot: Boolean): AstrolabeConfig{
        this.isRoot=isRoot
        return this
    }

    /**
     * This only changes what a later setConfig sends; enableAreaSensitive is called from init
     * alone, so changing this after init does not reach the native switch.
     */
    fun setAreaSensitive(areaSensitive: Boolean): AstrolabeConfig{
        this.areaSensitive=areaSensitive
        return this
    }

    fun setRegion(region: String): AstrolabeConfig{
        this.region=region
        return this
    }

    fun setArea(area: String): AstrolabeConfig{
        this.area=area
        return this
    }

    fun setCompileType(compileType: String): AstrolabeConfig{
        this.compileType=compileType
        return this
    }

    fun setPackageName(packageName: String): AstrolabeConfig{
        this.packageName=packageName
        return this
    }

    fun setRom(rom: String): AstrolabeConfig{
        this.rom=rom
        return this
    }

    fun setPlatform(platform: String): AstrolabeConfig{
        this.platform=platform
        return this
    }

    fun setCpuArchitecture(cpuArchitecture: String): AstrolabeConfig{
        this.cpuArchitecture=cpuArchitecture
        return this
    }
}
