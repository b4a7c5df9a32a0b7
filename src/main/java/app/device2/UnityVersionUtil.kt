package app.device2

import com.landaren.combo.config.ConfigCenter

/**
 * Unity versions whose focus the SDK does not resume after its own screens: the client config's
 * "unity_blocked_versions", a comma-separated list.
 */
object UnityVersionUtil {

    fun isBlockedVersion(version: String): Boolean =
        ConfigCenter.prodConfig().config["unity_blocked_versions"]?.toString()
            ?.split(',')?.any { it.trim() == version } == true
}
