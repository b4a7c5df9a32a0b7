/*
 * Builds one telemetry event from time values, client type, OS and game versions, device
 * identifiers, package name and SDK environment, and turns it into a JSON string. All values are
 * filled in by the property initializers in declaration order when the object is created. toJson
 * serializes the @Expose fields under their @SerializedName keys and then merges in the caller's
 * extra entries. Every getter, setter and method first asks the shared static director m__m
 * whether to hand the call to patched code. If m__m is null, the call takes its normal path.
 */
package com.landaren.combo.trace

import com.torvinor.support.base.SdkEnvironment
import com.torvinor.support.base.utils.DeviceUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.Date
import Shared.EmptyArgs

/**
 * Each instance captures its time and device values once, when it is constructed. A new instance
 * is needed per event so the timestamps are current.
 */
class SingleDataEntity {
    /**
     * Holds the creation time, formatted by tkTimeDataFormat and stored as a string. It is
     * nullable, so toJson can drop it if it is set to null.
     */
    @Expose
    @SerializedName("tk_time")
    var tkTime: String? = tkTimeDataFormat.format(Date())
        get() {
            // Every accessor checks the patch director with its own fixed index: 0–16 for
            // properties, 17 for toJson and 18 for getPackageName. If the call is redirected, the
            // patched result is returned and the backing field is bypassed, so indices must stay
            // unique.
            val runtimeDirector = m__m
            // With a null director, the comparison with true is false, so the backing field is
            // returned.
            return if (runtimeDirector?.isRedirect(0) == true) {
                // The dispatched result is cast to the property type. A result of another type
                // throws a ClassCastException.
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            // A redirected setter returns before assigning, so the backing field keeps its old
            // value.
            if (runtimeDirector?.isRedirect(1) == true) {
                // The new value is passed as a one-element argument array. The setter returns no
                // result, so anything the dispatcher returns is discarded.
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Holds milliseconds since the epoch, from a separate Date than tk_time. The two values can
     * therefore differ by a few milliseconds.
     */
    @Expose
    @SerializedName("tk_timestamp")
    var tkTimeStamp: Long? = Date().time
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(2) == true) {
                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Long?
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(3) == true) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * The client type from SDKInfo, converted to a string once at construction.
     */
    @Expose
    @SerializedName("client_type")
    var clientType: String = SDKInfo.clientType.toString()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(4) == true) {
                // The cast is to non-null String, so a null dispatched result throws instead of
                // being returned.
                runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(5) == true) {
                runtimeDirector.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    @Expose
    @SerializedName("sys_version")
    var sysVersion: String = DeviceUtils.getDeviceVersion()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(6) == true) {
                runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(7) == true) {
                runtimeDirector.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Read-only properties have only a getter, so each uses one index (8 to 16). The var
     * properties above use a getter/setter pair each (0 to 7).
     */
    @Expose
    @SerializedName("game_version")
    val gameVersion: String = SDKInfo.getGameVersion(applicationContext)
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(8) == true) {
                runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    @Expose
    @SerializedName("device_id")
    val deviceId: String = SDKInfo.deviceId()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(9) == true) {
                runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * Falls back to an empty string when there is no proxy instance or its fingerprint is null.
     * The device_fp key is then always present.
     */
    @Expose
    @SerializedName("device_fp")
    val branoMex: String = BranoMexProxy.getInstance()?.deviceFingerprint ?: ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(10) == true) {
                runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * Uses the same empty-string fallback when there is no OAID holder or its validOAID is null.
     */
    @Expose
    @SerializedName("oaid")
    val oaid: String = ComboInternal.oaidInternal()?.validOAID ?: ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector.invocationDispatch(11, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    @Expose
    @SerializedName("device_model")
    val deviceModel: String = DeviceUtils.getDeviceModel()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(12) == true) {
                runtimeDirector.invocationDispatch(12, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * The device name is read through applicationContext, like the game version and the package
     * name.
     */
    @Expose
    @SerializedName("device_name")
    val deviceName: String = DeviceUtils.getUserName(applicationContext)
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(13) == true) {
                runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * Calls getPackageName while the object is being constructed. That call can itself be
     * redirected through index 18, separately from this getter's index 14.
     */
    @Expose
    @SerializedName("bundle_id")
    val bundleId: String = getPackageName()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(14) == true) {
                runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * The environment value is converted with toInt and serialized as a number, not a string.
     */
    @Expose
    @SerializedName("sdk_env")
    val sdkEnv: Int = SdkEnvironment.env.toInt()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(15) == true) {
                runtimeDirector.invocationDispatch(15, this, EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }

    /**
     * The key begins with "@". A second time string, from mTimestampDataFormat and a fresh Date,
     * is stored next to tk_time.
     */
    @Expose
    @SerializedName("@timestamp")
    val timestamp: String? = mTimestampDataFormat.format(Date())
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect(16) == true) {
                runtimeDirector.invocationDispatch(16, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }

    /**
     * Reads the package name from the application info each time it is called. Only the bundleId
     * initializer calls it, so it runs once per instance.
     */
    private fun getPackageName(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(18) == true) {
            runtimeDirector.invocationDispatch(18, this, EmptyArgs.EMPTY) as String
        } else {
            applicationContext.applicationInfo.packageName
        }
    }

    /**
     * When extraData is null, the result is just the entity's serialized fields.
     */
    fun toJson(extraData: Map<String?, Any?>?): String? {
        // The redirect passes extraData, which can be null, in a one-element array.
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector?.isRedirect(17) == true) {
            return runtimeDirector.invocationDispatch(17, this, arrayOf(extraData as Any?)) as String?
        }

        // The Gson output is parsed back into a JSONObject so extra entries can be merged into it.
        // putOpt skips entries with a null key or null value. An extra key that matches a
        // serialized name replaces it: extraData {"device_id": "x"} overrides the entity's
        // device_id.
        val jsonObject = JSONObject(GsonUtils.toString(this))
        // A null map skips the loop entirely. An empty map adds nothing.
        extraData?.entries?.forEach {
            // Entries are applied in iteration order, so a later entry with the same key replaces
            // an earlier one in the JSON object.
            jsonObject.putOpt(it.key, it.value)
        }
        // Returns the merged object as compact JSON text. Any changes to its entries after this
        // point are not seen by the caller.
        return jsonObject.toString()
    }

    companion object {
        // Hotfix patch director; when set, calls may be redirected to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
