/*
 * Wraps a list of ActiveDoneItem entries under the field sends.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class ActiveDoneBean(
        val sends: List<ActiveDoneItem>
)
