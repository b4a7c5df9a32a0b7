/*
 * Gson-mapped picture entry with id, mode, image, link and preview timing, where the preview
 * timestamp is held as a string, not a number.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PicEntity {

    /**
     * id and mode keep their default of 0 when the JSON omits them.
     */
    var id: Int = 0

    var mode: Int = 0

    /**
     * 圖片預覽的時間間隔
     */
    @SerializedName("preview_time_delta")
    var previewTimeDelta: Int = 0

    /**
     * 圖片
     */
    var img: String = ""

    /**
     * 鏈接
     */
    var url: String = ""

    /**
     * 預覽時間戳
     */
    @SerializedName("preview_time_unix")
    var previewTimeUnix: String = "0"

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
