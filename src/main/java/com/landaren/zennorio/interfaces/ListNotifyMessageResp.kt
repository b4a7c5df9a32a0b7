/*
 * Holds the NotifyMessage list carried by a notify-message response.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep

@Keep
data class ListNotifyMessageResp(
    val message: List<NotifyMessage>
)
