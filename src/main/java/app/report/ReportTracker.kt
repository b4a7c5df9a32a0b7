/*
 * Turns a local tracking event into the remote upload envelope and hands it to persistence.
 * reportAction stamps the time, application fields, a message id, and device, user and version
 * data, along with the event's own id, name and body. It then either keeps the entity in
 * PersistenceWorker's memory cache or encrypts its JSON into the store, depending on
 * LogRetentionHelper.isMinor. Finally it asks ReportWorker to schedule an upload. init must run
 * first so that infoEntity carries the application id and name.
 */
package app.report

import account.manager.AccountManager
import app.auth.result.GameCallback
import app.activity.DeviceInfo2
import app.device2.JsonUtils
import app.env.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.DeviceInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.InfoEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.LogInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UploadContent
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.VersionInfo
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import java.util.UUID

internal object ReportTracker {

    val infoEntity = InfoEntity()
    var listener: GameCallback? = null
        private set

    /**
     * infoEntity is a fixed instance filled from info, while listener is replaced on every call,
     * including with null.
     */
    fun init(info: InfoEntity, callback: GameCallback?) {
        infoEntity.copy(info)
        listener = callback
    }

    fun reportAction(localEntity: TorvoVexReportLocalEntity) {
        if (localEntity.isNotEmpty()) {
            val remoteEntity = ReportRemoteEntity()
            // One timestamp feeds every time field, so they agree: 12345678 ms gives eventTime and
            // logTime "12345" in seconds and eventTimeMs "12345678".
            val currentTime = System.currentTimeMillis()
            remoteEntity.eventTime = (currentTime / 1000).toString()
            remoteEntity.applicationId = infoEntity.applicationId
            remoteEntity.applicationName = infoEntity.applicationName
            // The device id plus a random UUID keeps msgId distinct for each event, even on one
            // device.
            remoteEntity.msgId = TorvoVexInfo.deviceId + "_" + UUID.randomUUID()
            val uploadContent = UploadContent()
            uploadContent.eventTimeMs = currentTime.toString()
            val deviceInfo = DeviceInfo().apply {
                deviceId = TorvoVexInfo.deviceId
                branoMex = TorvoVexInfo.deviceFingerprint
                deviceName = DeviceInfo2.getBluetoothName()
                deviceModel = DeviceInfo2.getModel()
                bundleId = TorvoVexInfo.rpcAppName
                registerCPS = ""
                ip = ""
                cps = ""
                isp = TorvoVexInfo.deviceBrand
                sciX = TorvoVexInfo.screenWidth
                sciY = TorvoVexInfo.screenHeight
                systemInfo = TorvoVexInfo.deviceOs
            }
            uploadContent.deviceInfo = deviceInfo
            val userInfo = UserInfo().apply {
                accountType = 0
                userId = 0
                // Without a current account both ids become empty strings; the account is loaded
                // twice, once per field.
                accountId = AccountManager.loadCurrentAccount()?.aid ?: ""
                mid = AccountManager.loadCurrentAccount()?.mid ?: ""
                channelId = 0
            }
            uploadContent.userInfo = userInfo
            val versionInfo = VersionInfo().apply {
                clientVersion = TorvoVexInfo.appVersion
                sdkVersion = "2.3.0"
                releaseVersion = "2.56.0"
                logVersion = "1.0.0"
            }
            uploadContent.versionInfo = versionInfo
            uploadContent.logInfo = (LogInfo().apply {
                actionId = localEntity.eventId
                actionName = localEntity.eventName
                cBody = localEntity.cBody
                logTime = (currentTime / 1000).toString()
            })
            remoteEntity.uploadContent = uploadContent
            // Cached entities stay as objects in memory and skip encryption; the other path
            // serializes and encrypts before storing.
            if (LogRetentionHelper.isMinor()) {
                PersistenceWorker.cacheEntity(remoteEntity)
            } else {
                val json = JsonUtils.toJson(remoteEntity)
                PersistenceWorker.recordEvent(json)
            }
            // Scheduling happens on both paths, so either source gets drained.
            ReportWorker.ensureScheduled()
            val cBody = localEntity.cBody
            LogUtils.logDetail(
                "TrackingLog: id=${localEntity.eventId}, name=${localEntity.eventName}, stage=${cBody?.stage}, " +
                    "result=${cBody?.result}, type=${cBody?.type}, remoteEntity=$remoteEntity, lifecycleId=${cBody?.lifecycleId}"
            )
        } else {
            // An empty entity is only logged; nothing is stored or scheduled.
            LogUtils.logError("report action error ,the params is empty")
        }
    }
}
