/*
 * User section of the upload; every field defaults to an empty string.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
class UserInfo{
    var uid:String = ""
    var level:String = ""
    @Expose
    @SerializedName("account_type")
    var accountType:String = ""
    @Expose
    @SerializedName("open_id")
    var openId:String = ""
    var tag:String = ""
}
