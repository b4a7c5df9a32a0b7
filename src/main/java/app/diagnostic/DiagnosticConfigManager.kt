/*
 * Keeps one process-wide diagnostic config. It is first read from preferences as JSON, replaced
 * when a remote fetch succeeds, and written back so the next start reuses it. Readers call
 * getConfig, which falls back to fixed defaults while nothing is cached.
 */
package app.diagnostic

import account.remote.api.DiagnosticConfigServiceKt.createDiagnosticConfigApi
import app.env.TorvoVexInfo
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import torvovex.common.TorvoVexPrefs
import rx.util.dispatchDefault
import rx.util.subscribeBy

object DiagnosticConfigManager {

    /**
     * Loaded once when the object is first touched; stays null if the app context is not set yet
     * or the stored JSON fails to parse.
     */
    private var cachedConfig: DiagnosticConfig? = loadFromPrefs()

    fun getConfig() = cachedConfig ?: DiagnosticConfig(
        intervalMs = 10,
        timeoutMs = 50,
        maxRetries = 10
    )

    private fun loadFromPrefs(): DiagnosticConfig? {
        val cachedConfigEntity = TorvoVexPrefs.getString(TorvoVexInfo.appContext ?: return null, "feature_diagnostic_config")
        var config: DiagnosticConfig? = null
        try {
            // A parse failure is printed and swallowed, leaving null so getConfig uses the
            // defaults.
            config = Gson().fromJson(cachedConfigEntity, DiagnosticConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    fun fetchRemoteConfig(complete: () -> Unit) {
        // complete runs after each response and on error; if the API factory yields null, nothing
        // is subscribed and complete never runs.
        createDiagnosticConfigApi(null)
            ?.fetchDiagnosticConfig(
                TorvoVexInfo.appId,
                if (TorvoVexInfo.clientType == 8) {
                    "cloud_android"
                } else {
                    "android"
                }
            )
            ?.dispatchDefault()
            ?.subscribeBy(
                onNext = { data ->
                    if (data.isSuccess && data.data != null) {
                        LogUtils.logInfo("getDiagnosticConfig success data:$data")
                        // Cache and preferences change only when vals converts to a config;
                        // otherwise the previous config stays in use.
                        data.data!!.vals?.toDiagnosticConfig()?.let {
                            cachedConfig = it
                            saveToPrefs(it)
                        }
                    } else {
                        LogUtils.logFatal("getDiagnosticConfig service failed code : " + data.retCode + ", msg: " + data.message + " ")
                    }
                    complete()
                }, onError = {
                    complete()
                }
            )
    }

    private fun saveToPrefs(cachedConfig: DiagnosticConfig) {
        TorvoVexInfo.appContext?.let {
            val gson = Gson()
            TorvoVexPrefs.putString(it, "feature_diagnostic_config", gson.toJson(cachedConfig))
            LogUtils.logInfo("feature switch sp update success")
        }
    }
}
