package tracker

import android.content.Context
import android.os.Build
import app.util.JsonConverter
import com.landaren.sora.tracker.entities.DeviceInfo
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UserInfo
import com.landaren.sora.tracker.entities.VersionInfo
import track.request.TrackRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracker's hub, set up once by the host (initialize): the report session (application and
 * event type), the infos sent with every point (device, user, version), the account the host
 * hands in through ProviderInfo, and the JSON converter for stored points (the shared parser when
 * the host has none). Each point goes to the listeners, then to TrackLogicCenter, which stores it
 * and sends it through the host's TrackRequest.
 */
object DeviceInfoProvider {
    @JvmField
    var jsonConverter: JsonConverter? = null

    /** The same object, for callers that reach it as an instance. */
    val instance: DeviceInfoProvider
        get() = this

    class Config(
        val isTest: Boolean,
        val gateWay: String,
        val project: String,
        val company: String,
        val app: String,
        val eventType: EventType,
        val report: ReportApplication
    )

    /** What the host knows of the signed-in account, read again on each refresh. */
    interface ProviderInfo {
        fun getUserId(): String
        fun getChannel(): String
        fun getExtras(): Map<String, String>
    }

    /** The host's account: its user id, its channel (the CPS) and extras such as gameUid. */
    class AccountInfo(val accountId: String, val cps: String, val extras: Map<String, String>?)

    class Session(private val app: ReportApplication, private val event: EventType) {
        fun app(): ReportApplication = app
        fun event(): EventType = event
    }

    interface TrackPointListener {
        fun onTrackPoint(info: TrackPointInfo)
    }

    private var config: Config? = null
    private var provider: ProviderInfo? = null
    private var center: TrackLogicCenter? = null
    private var infos = TrackInfos()
    private val listeners = CopyOnWriteArrayList<TrackPointListener>()

    fun initialize(context: Context, config: Config, provider: ProviderInfo, request: TrackRequest) {
        this.config = config
        this.provider = provider
        infos.deviceInfo = DeviceInfo().apply {
            deviceModel = Build.MODEL
            deviceName = Build.DEVICE
            platform = "Android"
            systemInfo = "Android ${Build.VERSION.RELEASE}"
            bundleId = context.packageName
        }
        infos.versionInfo = VersionInfo().apply {
            clientVersion = config.app
            logVersion = config.company
        }
        refresh()
        center = TrackLogicCenter(context, request)
    }

    /** Null until initialize: points built before it carry no app or event. */
    fun session(): Session? = config?.let { Session(it.report, it.eventType) }

    fun infos(): TrackInfos = infos

    fun getInfoHolder(): TrackInfos = infos

    fun getCommonInfo(): TrackInfos = infos

    fun getCurrent(): TrackInfos = infos

    fun update(infos: TrackInfos) {
        this.infos = infos
    }

    fun accountInfo(): AccountInfo? =
        provider?.let { AccountInfo(it.getUserId(), it.getChannel(), it.getExtras()) }

    /** Reads the host's account again into the user and device infos. */
    fun refresh() {
        val account = accountInfo() ?: return
        infos.userInfo = (infos.userInfo ?: UserInfo()).apply {
            userId = account.extras?.get("gameUid") ?: account.accountId
            accountId = account.accountId
        }
        infos.deviceInfo?.cps = account.cps
    }

    /** Where the points go and the key their requests are signed with. */
    class Registry(private val uploadUrl: String, private val signKey: String) {
        fun getUploadUrl(): String = uploadUrl
        fun getSignKey(): String = signKey
    }

    /** The gateway and project of the host's config; null until initialize. */
    fun getRegistry(): Registry? = config?.let { Registry(it.gateWay, it.project) }

    fun trackPointBuilder(): TrackPointBuilder = TrackPointBuilder(this)

    fun registerListener(listener: TrackPointListener) {
        listeners.addIfAbsent(listener)
    }

    /** Listeners see every point; it is stored and sent once initialize has run. */
    fun sendPoint(point: TrackPointInfo, emitterConfig: TrackLogicCenter.EmitterConfig) {
        listeners.forEach { it.onTrackPoint(point) }
        center?.track(point, emitterConfig)
    }
}

fun emitTrackPoint(point: TrackPointInfo, emitterConfig: TrackLogicCenter.EmitterConfig) =
    point.emit(emitterConfig)
