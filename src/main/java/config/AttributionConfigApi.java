/*
 * Retrofit declaration for fetching the attribution report config for an app id and client type as
 * a JSON GET, plus a helper that fills in the client type when the caller omits it.
 */
package config;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import app.network.ApiResponse;
import app.network.ReportConfig;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * 归因配置接口
 */
public interface AttributionConfigApi {
    
    @GET("/sdk_global/apphub/api/getAttributionReportConfig")
    @Headers("Content-Type:application/json")
    @NotNull
    Call<ApiResponse<ReportConfig>> loadAttributionReportConfig(
            @Query("app_id") @NotNull String appId,
            @Query("client_type") int clientType
    );

    final class AttributionConfigApiDefaults {
        // clientType 未传时默认为 2
        public static Call loadAttributionReportConfigDefault(AttributionConfigApi api, String appId, int clientType, int defaultsMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig");
            }
            // Mask bit 1 (value 2) marks clientType as omitted: mask 2 sends 2 regardless of the
            // argument, mask 0 sends the given value.
            return api.loadAttributionReportConfig(appId, (defaultsMask & 2) != 0 ? 2 : clientType);
        }
    }
}
