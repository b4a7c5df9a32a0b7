/*
 * Holds one logged action's name, numeric id and body, plus its creation time in epoch seconds as
 * text.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

internal class LogInfo {
    var logTime = (System.currentTimeMillis() / 1000).toString()
    var actionName = ""
    var actionId: Int = 0
    var cBody: CBodyEntity? = null
}
