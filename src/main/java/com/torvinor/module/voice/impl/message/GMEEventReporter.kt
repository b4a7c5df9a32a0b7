/*
 * Turns GME events into ReportType values for the shared event-report processor, reading the
 * Intent's result extra to split success from failure. It also supplies the GME SDK type and takes
 * the error code and error text from the same extras. Any exception while classifying is logged
 * and yields NONE.
 */
package com.torvinor.module.voice.impl.message

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.VoiceSDKType
import com.torvinor.module.voice.utils.eventreport.AbstractEventReportProcessor
import com.torvinor.module.voice.utils.eventreport.ReportType
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT
import com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM

class GMEEventReporter(context: IVoiceSDKContext) : AbstractEventReportProcessor<GMEVoiceEvent>(context) {

    companion object {
        const val TAG = "GMEEventReporter"
    }

    override fun getSDKType(): VoiceSDKType {
        return VoiceSDKType.GME_SDK
    }

    override fun getReportType(event: GMEVoiceEvent): ReportType {
        return try {
            when (event.type) {
                ITMG_MAIN_EVENT_TYPE_ENTER_ROOM -> {
                    // Enter room defaults a missing result to -1, so it counts as failure; the
                    // other branches default to 0, so a missing result counts as success.
                    if (event.data.getIntExtra("result", -1) == 0) {
                        ReportType.ENTER_ROOM_SUCCESS
                    } else {
                        ReportType.ENTER_ROOM_FAILURE
                    }
                }
                ITMG_MAIN_EVENT_TYPE_EXIT_ROOM -> {
                    // A nonzero exit result is not reported at all, rather than reported as a
                    // failure.
                    if (event.data.getIntExtra("result", 0) == 0) {
                        ReportType.EXIT_ROOM
                    } else {
                        ReportType.NONE
                    }
                }
                ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM -> {
                    if (event.data.getIntExtra("result", 0) == 0) {
                        ReportType.SWITCH_ROOM_SUCCESS
                    } else {
                        ReportType.SWITCH_ROOM_FAILURE
                    }
                }
                ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT -> {
                    // A clean disconnect is reported as EXIT_ROOM, the same type as a normal exit.
                    if (event.data.getIntExtra("result", 0) == 0) {
                        ReportType.EXIT_ROOM
                    } else {
                        ReportType.NONE
                    }
                }
                ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS -> {
                    if (event.data.getIntExtra("result", 0) == 0) {
                        // Only a successful reconnect is reported; a nonzero result maps to NONE.
                        ReportType.RECONNECT_SUCCESS
                    } else {
                        ReportType.NONE
                    }
                }
                else -> ReportType.NONE
            }
        } catch (e: Throwable) {
            ComboLog.w("$TAG getReportType failure", e)
            ReportType.NONE
        }
    }

    override fun getErrorCode(event: GMEVoiceEvent): Int {
        // A missing result extra gives -1.
        return event.data.getIntExtra("result", -1)
    }

    override fun getErrorInfo(event: GMEVoiceEvent): String {
        // A missing error_info extra becomes an empty string.
        return event.data.getStringExtra("error_info") ?: ""
    }

}
