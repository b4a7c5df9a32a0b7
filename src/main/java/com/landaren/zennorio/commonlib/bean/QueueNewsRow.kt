/*
 * Describes one queue news item read from JSON, mapping snake_case keys to camelCase fields except
 * news_type; omitted constructor arguments default to empty strings or INVALID.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueueNewsRow(
    val title: String,
    @SerializedName("banner_image_url")
    val bannerImageUrl: String = "",
    @SerializedName("jump_type")
    val jumpType: String = "INVALID",
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("news_id")
    val newsId: String = "",
    @SerializedName("news_type")
    val news_type: String = "INVALID"
) {

    companion object {

        /**
         * Every field is empty except news_type INVALID; data class equality compares all six
         * fields, so a row equals FOOTER only when each one matches.
         */
        val FOOTER = QueueNewsRow("", "", "", "", "", "INVALID")
    }
}
