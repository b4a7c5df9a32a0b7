package model

import androidx.lifecycle.MutableLiveData
import app.telemetry.TelemetryRecord

/**
 * What the play screen knows of its session beside the view model's own state: the latest network
 * figures, posted by the SDK holder and shown by the float panel.
 */
class PlayCenterInfo {

    val netStateData: MutableLiveData<TelemetryRecord> = MutableLiveData()
}
