/*
 * Carries a device list and a latest_id value that can be passed between Android components as a
 * Parcelable, with writeToParcel and the Parcel constructor using one shared field order.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListDevicesEntity() : Parcelable {
    var devices: ArrayList<DeviceInfoEntity>? = ArrayList()

    @Expose
    @SerializedName("latest_id")
    var latestId: Long = 0

    constructor(parcel: Parcel) : this() {
        // Reads in the same order writeToParcel writes, and a null list written there reads back
        // as null.
        devices = parcel.createTypedArrayList(DeviceInfoEntity.Companion.CREATOR)
        latestId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(devices)
        parcel.writeLong(latestId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListDevicesEntity> {
        override fun createFromParcel(parcel: Parcel): ListDevicesEntity {
            return ListDevicesEntity(parcel)
        }

        override fun newArray(size: Int): Array<ListDevicesEntity?> {
            return arrayOfNulls(size)
        }
    }

}
