/*
 * Handles a successful switch-status fetch by persisting the whole response as JSON, which is the
 * form FeatureSwitchManager parses back from preferences.
 */
package account.manager

import app.env.TorvoVexInfo
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.FeatureSwitchEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import torvovex.common.TorvoVexPrefs

internal object FeatureSwitchUpdateCallback {

    fun onSwitchStatusLoaded(
        data: CommonResponse<FeatureSwitchEntity>
    ) {
        LogUtils.info("getSwitchStatus success data: $data")
        TorvoVexInfo.appContext?.let {
            // The cache is cleared before the write, so the next read reparses the stored response
            // instead of returning stale memory data.
            FeatureSwitchManager.setSwitchStatusMapCache(null)
            TorvoVexPrefs.putString(it, "feature_switch_map", Gson().toJson(data))
            LogUtils.debug("feature switch sp update success")
        }
    }

}
