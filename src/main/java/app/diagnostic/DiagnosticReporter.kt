/*
 * Routes diagnostic log entries to a pluggable delegate. Each entry gains device, app and account
 * fields, then is dropped when the current config disables reporting or blocks its path. The
 * delegate also receives the config, once when it is set and again after the remote fetch ends.
 */
package app.diagnostic

import account.manager.ABTestManager
import account.manager.AgeGateManager
import app.env.TorvoVexInfo

interface LogListener {
    fun enqueueLog(log: Map<String, Any?>)
    fun onConfigUpdate(config: DiagnosticConfig)
}

@Suppress("DuplicatedCode")
object DiagnosticReporter : LogListener {
    private const val EMPTY_VALUE = "-"
    private var delegate: LogListener? = null

    fun setDelegate(delegate: LogListener?) {
        this.delegate = delegate
        onConfigUpdate(DiagnosticConfigManager.getConfig())
        DiagnosticConfigManager.fetchRemoteConfig {
            onConfigUpdate(DiagnosticConfigManager.getConfig())
        }
    }

    fun log(path: String?, msg: String, level: String, invocation: String) {
        enqueueLog(
            mapOf(
                "path" to (path ?: EMPTY_VALUE),
                "msg" to msg,
                "log_level" to level,
                "function" to invocation,
            )
        )
    }

    override fun enqueueLog(log: Map<String, Any?>) {
        val newMap: MutableMap<String, Any?> = log.toMutableMap()
        val knowledge = DiagnosticConfigManager.getConfig()
        newMap["device_fp"] = TorvoVexInfo.deviceFingerprint
        newMap["device_id"] = TorvoVexInfo.deviceId
        newMap["source_device_id"] =
            TorvoVexInfo.sourceDeviceId.let { if (it.isEmpty()) EMPTY_VALUE else it }
        newMap["device_name"] = TorvoVexInfo.deviceName
        newMap["device_model"] = TorvoVexInfo.deviceModel
        newMap["sdk_version"] = "2.3.0"
        newMap["sdk_env"] = TorvoVexInfo.env.toString()

        newMap["passport_app_id"] = TorvoVexInfo.appId

        newMap["app_version"] = TorvoVexInfo.appVersion

        newMap["client_type"] = "android"
        newMap["sys_version"] = TorvoVexInfo.deviceOs
        newMap["age_gate_country"] = AgeGateManager.getAccountId() ?: ""
        newMap["isUiV2"] = ABTestManager.getUiV2Flag() ?: false

        // The extra fields are built before this check, so a disabled config still reads them but
        // sends nothing.
        if (!knowledge.enabled) {
            return
        }
        // The path is read from the caller's map; a missing or non-string path counts as empty.
        val path = log["path"] as? String ?: ""
        for (disabledPath in knowledge.disabledPaths) {
            if (disabledPath.contains("*") && path.startsWith(disabledPath.dropLast(1))) {
                return
            } else if (path == disabledPath) {
                return
            }
        }
        // With no delegate set, entries that pass the filters are discarded.
        delegate?.enqueueLog(newMap.toMap())
    }

    override fun onConfigUpdate(config: DiagnosticConfig) {
        delegate?.onConfigUpdate(config)
    }
}
