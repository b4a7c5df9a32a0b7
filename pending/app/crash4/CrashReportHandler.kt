/*
 * Installs a process-wide uncaught-exception handler that records reportable crashes and then
 * hands each crash to whatever default handler was installed before it. The companion's enable
 * delegates to ReportSender.enable, and both are synchronized. It first uploads stored crash
 * reports when AppConfig allows reporting, then installs the handler once, using the shared
 * instance field to refuse a second install. Upload loads report files through CrashFiles, keeps
 * those passing f(), sorts them and sends at most MAX_REPORTS as "crash_reports". It calls a() on
 * the sent reports only after a successful response.
 */
package app.crash4

import android.util.Log
import androidx.annotation.RestrictTo
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import app.exception.AppConfig
import crashutil.CrashFiles
import crashutil.CrashStorage
import org.json.JSONArray
import org.json.JSONException
import sdk.SdkState

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class CrashReportHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    /**
     * Reportable throwables are stored and passed to InstrumentData first; the earlier default
     * handler, when present, is then called for every throwable so the existing chain still runs.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        val appCrash = CrashFiles.isReportable(e)
        if (appCrash) {
            CrashStorage.handle(e)
            InstrumentData.a_2.b(e, InstrumentData.Type.CrashReport).g()
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e)
        }
    }

    private object ReportSender {

        /**
         * Receives only the reports that were actually sent. Any non-null g() ends handling, as
         * does a null k() body or a body without "success" true. A missing key throws
         * JSONException, which is swallowed, so the reports stay untouched.
         */
        private fun onUploadResponse(validReports: List<InstrumentData>, response: GraphResponse) {
            try {
                if (response.g() != null) {
                    return
                }

                val success = response.k()?.getBoolean("success") == true
                if (success) {
                    for (report in validReports) {
                        report.a()
                    }
                }
            } catch (e: JSONException) {
                // no-op
            }
        }

        private fun compareByReportTime(data: InstrumentData, other: InstrumentData): Int {
            return data.b(other)
        }

        fun sendCrashReports() {
            if (SdkState.isRestricted()) {
                return
            }

            val storedReports = CrashFiles.listReportFiles().map { InstrumentData.a_2.d(it) }
            // Reports failing f() are dropped before sorting, so they are never sent or passed to
            // the callback.
            val validReports = storedReports.filter { it.f() }.sortedWith(Comparator(::compareByReportTime))

            val jsonAttachments = JSONArray()
            // With 8 valid reports limit is 5, so indices 0..4 are sent and the same 5 reach
            // onUploadResponse; with 3 valid reports all 3 are sent.
            val limit = minOf(validReports.size, CrashReportHandler.MAX_REPORTS)
            for (index in 0 until limit) {
                jsonAttachments.put(validReports[index])
            }

            CrashFiles.sendReports("crash_reports", jsonAttachments) { response ->
                onUploadResponse(validReports.subList(0, limit), response)
            }
        }

        @JvmStatic
        @Synchronized
        fun enable() {
            if (AppConfig.isReportingEnabled()) {
                sendCrashReports()
            }

            // This check comes after the upload, so a repeated enable call sends stored reports
            // again but installs the handler only once.
            if (instance != null) {
                Log.w(TAG, "Already enabled!")
                return
            }

            // The current default is read before replacing it so the new handler can forward
            // crashes to it.
            val existing = Thread.getDefaultUncaughtExceptionHandler()
            val handler = CrashReportHandler(existing)
            instance = handler
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    companion object {
        /**
         * canonicalName can be null, hence the nullable tag type.
         */
        private val TAG: String? = CrashReportHandler::class.java.canonicalName
        private var instance: CrashReportHandler? = null
        private const val MAX_REPORTS: Int = 5

        @JvmStatic
        @Synchronized
        fun enable() {
            ReportSender.enable()
        }
    }
}
