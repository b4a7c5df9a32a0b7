/*
 * Retrofit interface that POSTs a JSON body to fetch the A/B test experiment list, sending the
 * caller's headers plus an optional DS header. Wrapping the body in Retrofit's Response keeps the
 * HTTP status visible to the subscriber. The nested helper fills in omitted header arguments.
 */
package account.remote.api;

import io.reactivex.Observable;

import annotations.Nullable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABTestEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import app.env.TorvoVexInfo;

public interface ABTestApi {
    @POST("/data_abtest_api/config/experiment/list")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<List<ABTestEntity>>>> fetchABTest(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * Mask value 1 swaps in TorvoVexInfo's RPC headers and value 2 blanks DS, so mask 3
         * replaces both and mask 0 forwards the caller's values; a non-null last argument throws
         * before either is checked.
         */
        public static Observable fetchABTest(ABTestApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchABTest");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.fetchABTest(map, ds, body);
        }
    }
}
