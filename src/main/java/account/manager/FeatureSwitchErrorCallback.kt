/*
 * Writes a switch-status fetch failure to the error log and does nothing else.
 */
package account.manager

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

object FeatureSwitchErrorCallback {

    fun invoke(
        it: Throwable
    ) {
        LogUtils.error("getSwitchStatus error: $it")
    }

}
