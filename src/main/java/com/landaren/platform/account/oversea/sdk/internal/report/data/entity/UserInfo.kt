/*
 * Holds the user-level identifiers and type codes attached to a report.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

internal class UserInfo {
    var userId: Int = 0
    var accountId : String = "" // sdk用户accountId
    var mid = ""  // 厂商id
    var accountType = 0
    var channelId = 0
}
