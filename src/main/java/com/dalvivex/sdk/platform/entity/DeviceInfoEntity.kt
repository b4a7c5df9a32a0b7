/*
 * Describes a device (client code, creation time, id, model and name) for Gson under snake_case
 * keys and for Android Parcel transfer. writeToParcel writes the values out; the CREATOR object
 * reads them back by calling the Parcel constructor. Both sides handle the five values in the same
 * order. Every accessor and Parcelable method first consults a static m__m director and dispatches
 * through invocationDispatch when its index is redirected. The nested CREATOR class has its own
 * separate director slot.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeviceInfoEntity() : Parcelable {
    /**
     * Starts at -1. It has neither SerializedName nor Expose, so a Gson that requires Expose skips
     * it, though the Parcel still carries it.
     */
    var client: Int = -1
        get() {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(0)) {
                // The reply is cast to non-null Int, so the director must return a boxed integer;
                // null or another type throws.
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(1)) {
                // The primitive value is boxed into a non-null Array<Any> for dispatch.
                m__m.invocationDispatch(1, this as Any, arrayOf<Any>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    /**
     * Stored as a Long defaulting to 0; this class applies no unit or conversion to it.
     */
    @SerializedName("created_at")
    @Expose
    var createdTime: Long = 0L
        get() {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(
                    2,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Long
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this as Any, arrayOf<Any>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("device_id")
    @Expose
    var deviceId: String? = ""
        get() {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(
                    4,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("device_model")
    @Expose
    var deviceModel: String? = ""
        get() {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(
                    6,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("device_name")
    @Expose
    var deviceName: String? = ""
        get() {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(
                    8,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeviceInfoEntity.m__m
            if (null != m__m && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }

    /**
     * Runs this() first so the defaults are in place, then assigns through the setters, so
     * redirected setters receive the parceled values instead of the fields. The reads must stay in
     * the exact order writeToParcel writes them: an int, a long, then three strings. Swapping two
     * reads would misplace values or misread the stream.
     */
    constructor(parcel: Parcel) : this() {
        client = parcel.readInt()
        createdTime = parcel.readLong()
        // readString can return null, which the nullable String? properties accept.
        deviceId = parcel.readString()
        deviceModel = parcel.readString()
        deviceName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val m__m = DeviceInfoEntity.m__m
        if (null != m__m && m__m.isRedirect(10)) {
            m__m.invocationDispatch(
                10,
                this as Any,
                arrayOf<Any>(parcel as Any, flags as Any) as Array<out Any?>
            )
        } else {
            // The order here defines the layout that the Parcel constructor reads back, so a new
            // field must be added at the same position on both sides.
            parcel.writeInt(client)
            parcel.writeLong(createdTime)
            parcel.writeString(deviceId)
            parcel.writeString(deviceModel)
            parcel.writeString(deviceName)
        }
    }

    override fun describeContents(): Int {
        val m__m = DeviceInfoEntity.m__m
        return if (null != m__m && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this as Any, arrayOfNulls<Any>(0)) as Int
        } else {
            // Zero tells Android the parcel holds no file descriptors.
            0
        }
    }

    class CREATOR : Parcelable.Creator<DeviceInfoEntity> {
        override fun createFromParcel(parcel: Parcel): DeviceInfoEntity {
            // Companion here resolves to CREATOR's own companion, so this director is set
            // independently of DeviceInfoEntity.m__m, and its indices restart at 0 and 1.
            val m__m = Companion.m__m
            if (null != m__m && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOf<Any>(parcel as Any) as Array<out Any?>
                ) as DeviceInfoEntity
            } else {
                return DeviceInfoEntity(parcel)
            }
        }

        override fun newArray(size: Int): Array<DeviceInfoEntity?> {
            val m__m = Companion.m__m
            return if (null != m__m && m__m.isRedirect(1)) {
                m__m.invocationDispatch(
                    1,
                    this as Any,
                    arrayOf<Any>(size as Any) as Array<out Any?>
                ) as Array<DeviceInfoEntity?>
            } else {
                // Returns a null-filled array of the requested size, which is empty for size 0.
                arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * JvmField exposes this as a public static field named CREATOR, which is where Android
         * looks for a Parcelable's creator.
         */
        @JvmField
        val CREATOR: CREATOR = CREATOR()
    }
}
