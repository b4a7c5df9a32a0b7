/*
 * Holds a payment request's amount in minor units plus product and order strings, and carries it
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. getAmountStr formats the amount
 * with two decimal places.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable

class GamePayEntity(
    val amount: Int,
    val productName: String? = "",
    val productId: String? = "",
    val productDesc: String? = "",
    val productType: String?,
    val orderId: String? = "",
    val notifyUrl: String? = "",
    val expend: String? = "",
    val currency: String? = "",
): Parcelable {

    /**
     * Reads fields in exactly writeToParcel's order, so changing one without the other misassigns
     * every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * 转化成string型
     * 单位：分，例如 5999 转换成 "59.99"
     */
    fun getAmountStr(): String {
        var integer = amount.toString()
        // Pads short values so at least one integer digit remains: 5 becomes "005", giving "0.05".
        if (integer.length < 3) {
            integer = addZero(integer, 3 - integer.length)
        }

        val first = integer.substring(0, integer.length - 2)
        val second = integer.substring(integer.length - 2)
        return "$first.$second"
    }

    /**
     * Prepends one zero per call until repeat reaches zero; non-positive repeat returns str
     * unchanged.
     */
    private fun addZero(str: String, repeat: Int): String {
        return if (repeat > 0) {
            addZero("0$str", repeat - 1)
        } else {
            str
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeString(productName)
        parcel.writeString(productId)
        parcel.writeString(productDesc)
        parcel.writeString(productType)
        parcel.writeString(orderId)
        parcel.writeString(notifyUrl)
        parcel.writeString(expend)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<GamePayEntity> {
        override fun createFromParcel(parcel: Parcel): GamePayEntity {
            return GamePayEntity(parcel)
        }

        override fun newArray(size: Int): Array<GamePayEntity?> {
            return arrayOfNulls(size)
        }
    }
}
