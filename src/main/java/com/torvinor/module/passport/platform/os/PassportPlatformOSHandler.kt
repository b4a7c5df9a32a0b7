package com.torvinor.module.passport.platform.os

import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.module.passport.platform.os.combo.config.ComboConfigHandler
import com.torvinor.module.passport.platform.os.entities.ComboConfigEntity
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.torvovex.ui.custom.PassportOSWebHelper
import account.manager.EnvConfig2
import android.app.Application
import app.env.TorvoVexInfo
import app.env.TorvoVexNonUi
import app.diagnostic.DiagnosticReporter
import com.torvinor.module.passport.platform.os.utils.PassportOSReporter
import com.torvinor.module.passport.platform.os.entities.TorvoVexConfigEntity
import com.torvinor.openapi.ComboApplication

/**
 * State of the passport-os module. It is enabled when the app carries a combo passport config
 * for the current environment (the "combo_porte_os_config_json" string), and works internally
 * once the game's init has started it with that config.
 */
internal object PassportPlatformOSHandler {

    private var config: ComboConfigEntity? = null

    private var started = false

    fun isEnable(): Boolean {
        if (config == null) {
            config = ComboConfigHandler.analyzeComboTorvoVexConfig()
        }
        return config != null
    }

    fun isEnableInternal(): Boolean = started

    fun passportAppId(): String? = ConfigCenter.currentConfig().passportAppId

    fun getHoyolabAuthorizeKey(): String? = config?.hoyolabAuthorizeKey

    fun initPassportPlatformOS() {
        started = isEnable()
        PassportLogUtil.d("initPassportPlatformOS enabled=$started")
        val current = config ?: return
        val app = ComboApplication.getContext()?.applicationContext as? Application ?: return
        // The account SDK's settings: the app's passport config, the game's ids and the account
        // server's domains from the config centre.
        val env = ConfigCenter.currentConfig()
        val domain = env.url("sdkPassportDomainOS")
        TorvoVexNonUi.init(
            TorvoVexConfigEntity(
                app, env.passportAppId, EnvConfig2.ProdEnv, SDKInfo.gameBiz(), SDKInfo.getGameVersion(app),
                TorvoVexInfo.languageCode, current.googleClientId, current.twitterKey, current.twitterClientId,
                current.discordClientId, SDKInfo.deviceId(), current.product, SDKInfo.clientType,
                maxHistoryCount = TorvoVexInfo.retryLimit,
                sdkPassportDomainOS = domain,
                sdkPassportDomainOSUs = env.optUrl("sdkPassportDomainOS_us") ?: domain,
                sdkPassportDomainOSEu = env.optUrl("sdkPassportDomainOS_eu") ?: domain,
                sdkPassportStaticDomainOS = env.optUrl("sdkPassportStaticDomainOS").orEmpty(),
                webviewTheme = current.webviewTheme,
                enableGeeTest4 = current.enableGeeTest4,
            )
        )
        // The account SDK's diagnostic logs go to the combo's H5 log.
        DiagnosticReporter.setDelegate(PassportOSReporter)
    }

    /** The account web pages' opener that the module hands to PassportOSHelper. */
    private val passportWebHelper: IPassportOSWebHelper by lazy { PassportOSWebHelper() }

    fun getWebHelper(): IPassportOSWebHelper? = passportWebHelper

    fun onInitSuccessForPassportPlatformOS() {
        val current = config ?: return
        if (started) {
            ABTestHandler.fetchABTestFromServer(current.abTestConfig, SDKInfo.deviceId())
        }
    }
}
