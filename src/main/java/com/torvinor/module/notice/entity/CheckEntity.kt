/*
 * Gson-mapped result of a notice check, carrying the red-point text and flag, the important-remind
 * flag, and the pop-up flag with its id.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CheckEntity {

    /**
     * 要显示的红点文案
     */
    @SerializedName("remind_text")
    var redPointText: String? = null

    /**
     * 是否要显示红点
     */
    var remind: Boolean = false

    /**
     * 是否要显示重要提醒
     */
    @SerializedName("extra_remind")
    var importantRemind: Boolean = false

    /**
     * 是否存在弹窗
     */
    var alert: Boolean = false

    /**
     * 弹窗id
     */
    @SerializedName("alert_id")
    var alertId: String = "0"

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
