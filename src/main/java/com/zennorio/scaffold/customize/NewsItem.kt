/*
 * Wraps a single SimpleBackground; @Keep stops shrinking from removing or renaming the class.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class NewsItem(val background: SimpleBackground)
