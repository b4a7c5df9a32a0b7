package deviceinfo

import app.web.RuntimeConfigManager
import com.landaren.platform.sdk.branomex.Env
import com.landaren.platform.sdk.branomex.SdkEnvConfig

/**
 * The oversea fingerprint SDK's environment; [getDeviceId] is the host of the fingerprint
 * service: the SDK host of the app's runtime config, else the environment's own.
 */
object FingerprintEnvConfig : SdkEnvConfig {

    private var env = Env.RELEASE_OS

    private val hosts = mapOf(
        Env.RELEASE to "https://device-fp.platform.example",
        Env.RELEASE_OS to "https://device-fp-os.platform.example",
        Env.DEV_OS to "https://devapi-device-fp-os.platform.example",
        Env.PRE_OS to "https://preapi-device-fp-os.platform.example",
        Env.PTS_OS to "https://ptsapi-device-fp-os.platform.example"
    )

    override fun getDeviceId(): String =
        runCatching { RuntimeConfigManager.getConfig().appEnv.mdk }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: hosts.getValue(env)

    override fun getEnv(): Env = env

    override fun setEnv(env: Env) {
        this.env = env
    }
}
