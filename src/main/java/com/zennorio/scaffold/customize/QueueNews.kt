/*
 * Wraps exactly one non-null NewsItem in an immutable data class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class QueueNews(val item:NewsItem)
