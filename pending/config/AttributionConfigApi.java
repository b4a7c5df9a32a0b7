package config;

import cd.f_2;
import cd.k_2;
import cd.t_2;

import app.network.ApiResponse;
import app.network.ReportConfig;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

/**
 * 归因配置接口
 */
public interface AttributionConfigApi {
    
    @f_2("/sdk_global/apphub/api/getAttributionReportConfig")
    @k_2("Content-Type:application/json")
    @NotNull
    Call<ApiResponse<ReportConfig>> loadAttributionReportConfig(
            @t_2("app_id") @NotNull String appId,
            @t_2("client_type") int clientType
    );

    /**
     * Fills in clientType when bit value 2 of defaultsMask is set, then calls the interface
     * method.
     */
    final class AttributionConfigApiDefaults {
        // clientType 未传时默认为 2
        public static Call loadAttributionReportConfigDefault(AttributionConfigApi api, String appId, int clientType, int defaultsMask, Object superMarker) {
            // A non-null superMarker always throws, so only a null marker reaches the request.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadConfig");
            }
            // Mask 2 sends client_type=2 whatever clientType holds; mask 0 sends clientType
            // unchanged.
            return api.loadAttributionReportConfig(appId, (defaultsMask & 2) != 0 ? 2 : clientType);
        }
    }
}
