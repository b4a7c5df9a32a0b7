/*
 * Holds the verification fields parsed from JSON by Gson, plus a key, and isEmpty reports whether
 * usable data is present.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaRen.support.utils.StringUtils

/**
 * 极验校验后返回数据
 */
class MMTEntity {
    var key:String = ""
    /**
     * 极验 Challenge
     */
    @Expose
    @SerializedName("geetest_challenge")
    var geetestChallenge:String = ""
    /**
     * 极验 Validate
     */
    @Expose
    @SerializedName("geetest_validate")
    var geetestValidate:String = ""
    /**
     * 极验 Seccode
     */
    @Expose
    @SerializedName("geetest_seccode")
    var geetestSeccode:String = ""

    @Expose
    @SerializedName("ali_data")
    var aliData:String = ""

    val isEmpty: Boolean
        get() {
            // && binds before ||, so this is true when key is empty, or when the
            // challenge/validate/seccode check and the aliData check both report empty.
            return StringUtils.isEmpty(key)
                    || StringUtils.isEmpty(geetestChallenge, geetestValidate, geetestSeccode)
                    && StringUtils.isEmpty(aliData)
        }

}
