/*
 * Boots the account SDK from a host activity. onCreate initialises the transfer bridge, picks the
 * SDK language, initialises MHYCombo with the configured environment, points the combo compact
 * service at this activity and sets the game version and signing key. It then starts the real SDK
 * init only if the user agreement was accepted for the current app version. Permission and
 * activity results go to ComboForUnity after the base class handles them, and a successful real
 * init starts payment setup and stores the device id and fingerprint in the wallet.
 */
package com.landaren.zennorio.app

import android.content.Intent
import android.os.Bundle
import config.AppConfig
import app.util.AppContext
import app.telemetry.BaseActivity2
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import com.landaren.torvinor.ComboForUnity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.web.RuntimeConfigManager
import service.ServiceLocator
import app.input.UserSession
import app.input.WalletDataCenter
import app.log.SoraLog
import java.util.Locale
import Shared.EmptyArgs

open class SdkReconstructActivity : BaseActivity2() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1289494b", 0)) {
            runtimeDirector.invocationDispatch("-1289494b", 0, this, savedInstanceState)
            return
        }

        super.onCreate(savedInstanceState)
        TransferBridgeFactory.loadITransferBridge().init(this)

        // Overseas builds use the lowercased system language code; all other builds always use
        // zh-cn.
        val lang =
            if (AppConfig.isOversea) LanguageUtils.getSystemLanguageStandardCode(this)
                .lowercase(Locale.ROOT) else "zh-CN".lowercase(Locale.getDefault())

        // sdk UserAgreementWeb语言
        val standardCode: String = LanguageUtils.getSystemLanguageStandardCode(
            this,
            true
        )
        // This second code, fetched with the extra true argument, is used only as the agreement
        // page language passed in extParams.
        val language: String = standardCode.lowercase(Locale.ROOT)
        val extParams = mapOf(
            Pair(
                "userAgreementWebLanguage",
                language
            )
        )

        SoraLog.info("MHYCombo.init: lang = $lang, extParams = $extParams")
        MHYCombo.init(
            RuntimeConfigManager.getConfig().miHoYoSdkEnv,
            "hk4e_global",
            lang,
            extParams
        )

        // Runs after MHYCombo.init, and is skipped when no combo compact service is registered.
        ServiceLocator.comboCompact?.updateActivity(this)

        MHYCombo.info()?.setGameVersion(AppContext.getVersionName())

        UserSession.setSignKey(SDKInfo.envInfo.appKey)

        // init SDK after user agree privacy agreement
        callRealInitIfAgreeUserAgreement()
    }

    /**
     * The SDK asks for its permissions from its host activity: the answers and the return from the
     * settings page go on to the SDK, as the combo base's do.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // arrayOf(*permissions) copies the Array<out String> into the Array<String> that the
        // forwarder takes.
        ComboForUnity.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ComboForUnity.onActivityResult(requestCode, resultCode, data)
    }

    private fun callRealInitIfAgreeUserAgreement() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1289494b", 1)) {
            runtimeDirector.invocationDispatch("-1289494b", 1, this, *EmptyArgs.EMPTY)
            return
        }

        // The stored value is the app version for which the agreement was accepted; the empty
        // default means it was never accepted.
        val agreeVersion = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
            .getString("comm_app_first_run_dia_agree_new", "")
        // Any mismatch returns without init; for example, stored 3.1.0 against a current 3.2.0
        // returns early, so after an update the init waits until the agreement is accepted again.
        if (agreeVersion != AppContext.getVersionName()) {
            // no agree user agreement
            return
        }

        // Skipped entirely when the factory returns no holder.
        TorviNorHolderFactory.getTorviNorHolder()?.safeInit(object :
            IAccountModule.IAccountModuleInitCallback {
            override fun onSuccess(message: String) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("37c3ff78", 1)) {
                    runtimeDirector.invocationDispatch("37c3ff78", 1, this, message)
                    return
                }

                ServiceLocator.comboCompact?.initPayAfterRealInit()
                // A null device id or a null fingerprint is stored as an empty string.
                WalletDataCenter.setUid(MHYCombo.info()?.deviceId ?: "")
                WalletDataCenter.setToken(BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: "")
            }

            override fun onFailed(errorCode: Int, e: Exception) {
                // On failure nothing else happens here, so payment init is not started and the
                // wallet uid and token are not set by this call.
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("37c3ff78", 0)) {
                    runtimeDirector.invocationDispatch("37c3ff78", 0, this, errorCode, e)
                    return
                }
                // no op
            }
        })
    }
}
