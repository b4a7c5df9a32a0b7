/*
 * Describes one outgoing report: application identity, message id, a fixed event id and name, and
 * nested upload content. eventTime is set at construction in whole epoch seconds, while
 * UploadContent stamps milliseconds.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

internal class ReportRemoteEntity {
    var applicationId: Long = 0
    var applicationName = ""
    var msgId = ""
    var eventTime = (System.currentTimeMillis() / 1000).toString()
    val eventId = 900001
    val eventName = "UserBehavior"
    var uploadContent: UploadContent? = null

    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }
}
