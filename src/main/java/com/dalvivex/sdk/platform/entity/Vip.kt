/*
 * Holds an optional valid_until number read from JSON, which defaults to null.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

class Vip(@SerializedName("valid_until") var validUntil: Int? = null){
    override fun toString(): String {
        return "Vip(validUntil=$validUntil)"
    }
}
