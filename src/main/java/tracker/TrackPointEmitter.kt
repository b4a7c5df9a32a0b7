/*
 * Lets a point send itself through the shared DeviceInfoProvider instance.
 */
package tracker

import com.landaren.sora.tracker.entities.TrackPointInfo

fun TrackPointInfo.emit(emitterConfig: TrackLogicCenter.EmitterConfig) {
    DeviceInfoProvider.instance.sendPoint(this, emitterConfig)
}
