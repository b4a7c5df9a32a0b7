/*
 * Bundles one log record with user, device and version info into a single upload payload; each
 * part is nullable and starts unset.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
internal class UploadContentInfo {
    var logInfo: com.landaren.sora.tracker.entities.LogInfo<*>? = null

    var userInfo: com.landaren.sora.tracker.entities.UserInfo? = null

    var deviceInfo: com.landaren.sora.tracker.entities.DeviceInfo? = null

    var versionInfo: com.landaren.sora.tracker.entities.VersionInfo? = null
}
