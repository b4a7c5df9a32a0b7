package app.upload

import android.util.Log

interface UploadReporter {

    /**
     * Receives an upload event as JSON; by default the event is only logged.
     */
    fun reportUploadData(eventJson: String) {
        // Default body, so implementers need not override; the whole event JSON goes to the info
        // log.
        Log.i("reportUploadData", "event is $eventJson")
    }
}
