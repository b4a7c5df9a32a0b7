/*
 * Holds one event under snake_case Gson keys and checks that it can be reported.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import android.text.TextUtils
import app.report.ReportTracker
import com.google.gson.annotations.SerializedName

internal class TorvoVexReportLocalEntity {
    @SerializedName("event_id")
    var eventId : Int = -1
    @SerializedName("event_name")
    var eventName : String = ""
    @SerializedName("c_body")
    var cBody : CBodyEntity? = null

    /**
     * Returns false when eventId is still -1, eventName is empty, or the shared
     * ReportTracker.infoEntity lacks an ID or name; cBody is not checked.
     */
    fun isNotEmpty(): Boolean {
        if(eventId == -1 ||
            ReportTracker.infoEntity.applicationId.toInt() == 0 ||
            TextUtils.isEmpty(eventName) ||
            TextUtils.isEmpty(ReportTracker.infoEntity.applicationName)) {
            return false
        }
        return true
    }
}
