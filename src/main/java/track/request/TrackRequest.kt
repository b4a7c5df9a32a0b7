package track.request

import com.landaren.sora.tracker.entities.TrackPointInfo

/** Sends a batch of tracking points to the report server and tells how it went. */
abstract class TrackRequest {

    interface RequestListener {
        fun onSuccess()

        fun onFailure()
    }

    abstract fun postTrackRequest(points: List<TrackPointInfo>, requestListener: RequestListener)
}
