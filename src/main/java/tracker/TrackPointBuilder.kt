/*
 * Builds a TrackPointInfo from the provider's current session and its device, user and version
 * info, plus an optional LogInfo set beforehand.
 */
package tracker

import com.landaren.sora.tracker.entities.LogInfo
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UploadContentInfo

class TrackPointBuilder(
    private val tracker: DeviceInfoProvider
) {
    private var logInfo: LogInfo<*>? = null

    fun buildTrackPoint(): TrackPointInfo{
        val trackPointInfo = TrackPointInfo()
        // Without a session the point comes back empty, with no log info attached.
        val session = tracker.session() ?: return trackPointInfo
        trackPointInfo.apply {
            applicationId = session.app().applicationId
            applicationName = session.app().applicationName
            eventId = session.event().eventTypeId
            eventName = session.event().eventTypeName
            uploadContent = UploadContentInfo().apply {
                deviceInfo = tracker.infos().device()
                userInfo = tracker.infos().user()
                versionInfo = tracker.infos().version()
                logInfo = this@TrackPointBuilder.logInfo
            }
        }
        return trackPointInfo
    }

    /**
     * Returns this for chaining; the log info stays for every later build.
     */
    fun setLogInfo(logInfo: LogInfo<*>):TrackPointBuilder {
        this.logInfo = logInfo
        return this
    }

}
