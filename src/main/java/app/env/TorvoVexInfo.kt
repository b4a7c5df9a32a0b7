package app.env

import account.manager.EnvConfig2
import android.content.Context
import android.os.Build
import app.auth.result.FingerprintCallback
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme
import com.landaren.platform.sdk.branomex.FingerprintStore
import com.torvinor.module.passport.platform.os.entities.TorvoVexConfigEntity

/**
 * The account SDK's settings and this device's facts: set once from the passport config
 * (init), read by the account flows, their API factories and the web pages.
 */
object TorvoVexInfo {
    var appContext: Context? = null
    var appId = ""
    var appVersion = ""
    var gameBiz = ""
    var languageCode = ""
    var clientType = 0
    var deviceId = ""
    var sourceDeviceId = ""
    var env: EnvConfig2 = EnvConfig2.ProdEnv
    var product = LandaDorProducts.DEFAULT
    var webviewTheme = WebviewTheme.values()[0]
    var twitterClientId = ""
    var discordClientId = ""
    var retryLimit = 5
    var requestTimeout = 10000
    var apiDomain = ""
    var usDomain = ""
    var euDomain = ""
    var staticDomainOS = ""

    // Hooks that the host may hand in: the fingerprint sign-in, the risk dialog and web page.
    var fingerprintCallback: FingerprintCallback? = null
    var torvoVexDialog: RiskVerifyDialog? = null
    var riskWebviewContainer: RiskVerifyWeb? = null

    val webDomain: String get() = env.getAccountWebUrl()
    val rpcAppName: String get() = appContext?.packageName.orEmpty()
    val deviceFingerprint: String get() = appContext?.let { FingerprintStore.loadFingerprint(it) }.orEmpty()
    val deviceName: String get() = Build.DEVICE.orEmpty()
    val deviceModel: String get() = Build.MODEL.orEmpty()
    val deviceBrand: String get() = Build.BRAND.orEmpty()
    val deviceOs: String get() = Build.VERSION.RELEASE.orEmpty()
    val screenWidth: Int get() = appContext?.resources?.displayMetrics?.widthPixels ?: 0
    val screenHeight: Int get() = appContext?.resources?.displayMetrics?.heightPixels ?: 0

    /** The x-rpc headers that every account request carries. */
    val rpcHeaders: Map<String, String>
        get() = mapOf(
            "x-rpc-language" to languageCode,
            "x-rpc-app_id" to appId,
            "x-rpc-app_version" to appVersion,
            "x-rpc-sdk_version" to SdkConfig2.sdkVersion,
            "x-rpc-game_biz" to gameBiz,
            "x-rpc-client_type" to clientType.toString(),
            "x-rpc-device_id" to deviceId,
            "x-rpc-device_fp" to deviceFingerprint,
            "x-rpc-device_name" to deviceName,
            "x-rpc-device_model" to deviceModel,
            "x-rpc-device_os" to deviceOs,
            "x-rpc-package_name" to rpcAppName,
        )

    internal fun init(config: TorvoVexConfigEntity) {
        appContext = config.app.applicationContext
        appId = config.appId
        env = config.environment
        gameBiz = config.gameBiz
        appVersion = config.appVersion
        languageCode = config.languageCode
        twitterClientId = config.twitterClientId
        discordClientId = config.discordClientId
        deviceId = config.deviceId
        product = config.product
        clientType = config.clientType
        retryLimit = config.maxHistoryCount
        apiDomain = config.sdkPassportDomainOS
        usDomain = config.sdkPassportDomainOSUs
        euDomain = config.sdkPassportDomainOSEu
        staticDomainOS = config.sdkPassportStaticDomainOS
        webviewTheme = config.webviewTheme
    }
}
