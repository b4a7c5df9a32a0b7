package app.telemetry

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The stream's latest net-state sample for the views that show it without the play screen's view
 * model (the draggable net-state view). The SDK holder posts every sample it reports.
 */
class NetstatHolder {

    fun netStateLiveData(): LiveData<TelemetryRecord> = latest

    companion object {
        val latest: MutableLiveData<TelemetryRecord> = MutableLiveData()
    }
}
