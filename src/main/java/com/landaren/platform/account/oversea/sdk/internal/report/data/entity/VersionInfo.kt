/*
 * Holds four version strings for a report, each empty until set.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

internal class VersionInfo {
    var clientVersion: String = ""
    var sdkVersion: String = ""
    var releaseVersion: String = ""
    var logVersion: String = ""

}
