package app.report

import account.manager.AccountManager
import app.auth.result.GameCallback
import app.device.DeviceInfo2
import app.device.JsonUtils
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

object ReportTracker {

    val infoEntity = InfoEntity()
    var listener: GameCallback? = null
        private set

    fun init(info: InfoEntity, callback: GameCallback?) {
        // infoEntity is a val, so init fills the shared instance from info instead of replacing
        // it.
        infoEntity.copy(info)
        listener = callback
    }

    /**
     * An empty entity is only logged: nothing is recorded and no upload is scheduled.
     */
    fun reportAction(localEntity: TorvoVexReportLocalEntity) {
        if (localEntity.isNotEmpty()) {
            val remoteEntity = ReportRemoteEntity()
            val currentTime = System.currentTimeMillis()
            // eventTime and logTime are in seconds, and eventTimeMs is in milliseconds, all taken
            // from one currentTime. For example, 12345678 ms gives "12345" and "12345678".
            remoteEntity.setEventTime((currentTime / 1000).toString())
            remoteEntity.setApplicationId(infoEntity.getApplicationId())
            remoteEntity.setApplicationName(infoEntity.getApplicationName())
            // The message id is the device id plus a random UUID, so each event from the same
            // device gets a distinct id.
            remoteEntity.setMsgId(TorvoVexInfo.deviceId + "_" + UUID.randomUUID())
            val uploadContent = UploadContent()
            uploadContent.setEventTimeMs(currentTime.toString())
            val deviceInfo = DeviceInfo().apply {
                setDeviceId(TorvoVexInfo.deviceId)
                setBranoMex(TorvoVexInfo.deviceFingerprint)
                setDeviceName(DeviceInfo2.getDeviceName(TorvoVexInfo.appContext))
                setDeviceModel(DeviceInfo2.getModel())
                setBundleId(TorvoVexInfo.rpcAppName)
                setRegisterCPS("")
                setIp("")
                setCps("")
                setIsp(TorvoVexInfo.deviceBrand)
                setSciX(TorvoVexInfo.screenWidth)
                setSciY(TorvoVexInfo.screenHeight)
                setSystemInfo(TorvoVexInfo.deviceOs)
            }
            uploadContent.setDeviceInfo(deviceInfo)
            val userInfo = UserInfo().apply {
                setAccountType(0)
                setUserId(0)
                // When there is no current account, the account id and mid are sent as empty
                // strings.
                setAccountId(AccountManager.loadCurrentAccount()?.aid ?: "")
                setMid(AccountManager.loadCurrentAccount()?.mid ?: "")
                setChannelId(0)
            }
            uploadContent.setUserInfo(userInfo)
            val versionInfo = VersionInfo().apply {
                setClientVersion(TorvoVexInfo.appVersion)
                setSdkVersion("2.3.0")
                setReleaseVersion("2.56.0")
                setLogVersion("1.0.0")
            }
            uploadContent.setVersionInfo(versionInfo)
            uploadContent.setLogInfo(LogInfo().apply {
                setActionId(localEntity.getEventId())
                setActionName(localEntity.getEventName())
                setCBody(localEntity.getCBody())
                setLogTime((currentTime / 1000).toString())
            })
            remoteEntity.setUploadContent(uploadContent)
            // For a minor, the entity stays only in the in-memory cache and never reaches the
            // store. Otherwise it is serialized and handed to the persistence thread for
            // encryption and storage.
            if (LogRetentionHelper.isMinor()) {
                PersistenceWorker.cacheEntity(remoteEntity)
            } else {
                val json = JsonUtils.toJson(remoteEntity)
                PersistenceWorker.recordEvent(json)
            }
            // The upload is scheduled on both branches, so whichever queue received the event gets
            // drained.
            ReportWorker.ensureScheduled()
            val cBody = localEntity.getCBody()
            LogUtils.logDetail(
                "TrackingLog: id=${localEntity.getEventId()}, name=${localEntity.getEventName()}, stage=${cBody?.getStage()}, " +
                    "result=${cBody?.getResult()}, type=${cBody?.getType()}, remoteEntity=$remoteEntity, lifecycleId=${cBody?.getLifecycleId()}"
            )
        } else {
            LogUtils.logError("report action error ,the params is empty")
        }
    }
}
