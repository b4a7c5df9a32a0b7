package reporter

import com.landaren.hotfix.runtime.event.SelronexEvent

/** Receives the patch runtime's events on the main thread (see ReportManager). */
interface PatchReporter {
    fun reportEvent(event: SelronexEvent, msg: String)
}
