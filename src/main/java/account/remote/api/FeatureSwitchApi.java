/*
 * Retrofit interface that GETs feature switch status for an app id and an integer platform, both
 * passed as query parameters, along with a caller header map. The nested helper can fill the
 * header map with RPC headers; this call has no DS header.
 */
package account.remote.api;

import io.reactivex.Observable;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.featureswitch.data.entity.FeatureSwitchEntity;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.env.TorvoVexInfo;

public interface FeatureSwitchApi {
    /**
     * The path is relative, so it resolves against the static domain the proxy is built with.
     */
    @GET("account/ma-passport/api/getSwitchStatus")
    @NotNull
    Observable<CommonResponse<FeatureSwitchEntity>> getSwitchStatus(@HeaderMap @NotNull Map<String, String> headers, @Query("app_id") @NotNull String appId, @Query("platform") int platform);

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * Only bit 1 of the mask applies, and it substitutes the RPC headers.
         */
        public static Observable getSwitchStatus(FeatureSwitchApi apiCall, Map map, String appId, int platform, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getSwitchStatus");
            }
            // Mask value 2 has no effect here, so mask 3 behaves like mask 1.
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            return apiCall.getSwitchStatus(map, appId, platform);
        }
    }
}
