/*
 * Request body whose news_type defaults to [QUEUE_NEWS.ordinal], so reordering QueueNewsType
 * changes the value sent.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep

@Keep
data class QueueNewsReqBody(
    val news_type: List<Int> = listOf(QueueNewsType.QUEUE_NEWS.ordinal)
)
