/*
 * Holds one page of queue news rows and optional store_page paging data.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueueNewsListBean(
    val rows: List<QueueNewsRow>,
    @SerializedName("store_page")
    val storePage: StorePage? = null,
)
