/*
 * Mutable user identity whose ids start empty and whose numeric fields start at 1.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

/**
 * user info
 */
@Keep
class UserInfo {
    var userId: String = ""
    var accountType = 1
    var accountId: String = ""
    var channelId = 1
}
