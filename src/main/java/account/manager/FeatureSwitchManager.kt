/*
 * Resolves the feature-switch map through three layers in order: an in-memory cache, a JSON
 * response string stored in preferences under "feature_switch_map", and finally a bundled asset
 * file. refreshFeatureSwitch fetches fresh status from the remote API. On success,
 * FeatureSwitchUpdateCallback writes the response into preferences and clears the cache through
 * setSwitchStatusMapCache, so the next getFeatureSwitch call reparses preferences. Fetch errors
 * are only logged.
 */
package account.manager

import account.remote.api.FeatureSwitchServiceKt.createFeatureSwitchApi
import app.env.TorvoVexInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.FeatureSwitchEntity
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.SwitchStatusMap
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import torvovex.common.TorvoVexPrefs
import torvovex.common.VersionUtils
import rx.util.dispatchDefault
import rx.util.subscribeBy

internal object FeatureSwitchManager {

    const val defaultFeatureSwitchFile = "defaultFeatureSwitch.json"

    /**
     * Null means the next read must fall back to preferences or the asset.
     */
    private var switchStatusMapCache: SwitchStatusMap? = null

    fun setSwitchStatusMapCache(switchStatusMapCache: SwitchStatusMap?) {
        this.switchStatusMapCache = switchStatusMapCache
    }

    /**
     * 内存 -> SP -> Asset
     */
    fun getFeatureSwitch(): SwitchStatusMap {
        switchStatusMapCache?.let {
            LogUtils.debug("get memory cache feature switch")
            return it
        }

        // The string is null when no app context is available.
        val switchStatusMapStr =
            TorvoVexInfo.appContext?.let {
                TorvoVexPrefs.getString(it, "feature_switch_map")
            }

        // Any parse failure is logged and treated as an absent value rather than propagated.
        val switchStatusMap: SwitchStatusMap? = try {
            LogUtils.debug("get sp feature switch")
            Gson().fromJson<CommonResponse<FeatureSwitchEntity>>(
                switchStatusMapStr,
                object : TypeToken<CommonResponse<FeatureSwitchEntity>>() {}.type
            ).data?.switchStatusMap
        } catch (e: Exception) {
            LogUtils.logError(
                "Failed to parse the feature switch from response: $switchStatusMapStr",
                tag = "torvoVexNonUI/json"
            )
            e.printStackTrace()
            null
        }

        // This is assigned even when null, so a failed or empty preference read falls through to
        // the asset below.
        switchStatusMapCache = switchStatusMap

        // The final !! throws if the asset also yields no map, so callers never receive null.
        return switchStatusMapCache ?: run {
            LogUtils.debug("get asset feature switch")
            switchStatusMapCache = Gson().fromJson<CommonResponse<FeatureSwitchEntity>>(
                VersionUtils.readAssetText(
                    TorvoVexInfo.appContext,
                    defaultFeatureSwitchFile
                ),
                object : TypeToken<CommonResponse<FeatureSwitchEntity>>() {
                }.type
            ).data?.switchStatusMap
            switchStatusMapCache
        }!!
    }

    fun refreshFeatureSwitch(product: LandaDorProducts) {
        // Only DEFAULT and one other product value fetch switches; every other product returns
        // immediately.
        if (product != LandaDorProducts.DEFAULT && product != LandaDorProducts.HOYOLAB) {
            return
        }
        // A null API skips the refresh without logging.
        val api = createFeatureSwitchApi(null) ?: return
        // The result arrives asynchronously, so getFeatureSwitch calls made before it lands still
        // see the older data.
        api.getSwitchStatus(
            TorvoVexInfo.rpcHeaders,
            TorvoVexInfo.appId,
            2,
        ).dispatchDefault().subscribeBy(
            onError = FeatureSwitchErrorCallback::invoke,
            onNext = FeatureSwitchUpdateCallback::onSwitchStatusLoaded
        )
    }
}
