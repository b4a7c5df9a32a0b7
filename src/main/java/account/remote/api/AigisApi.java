/*
 * Retrofit interface for two smart-captcha POST calls, checkSmartCaptcha and
 * createBySmartCaptchaTicket, each taking a header map, an optional DS header and a JSON
 * RequestBody. Unlike the passport API, the Observables carry CommonResponse directly, without
 * Retrofit's Response wrapper, so non-2xx HTTP statuses arrive as errors. The nested helper fills
 * in omitted header arguments before calling the proxy.
 */
package account.remote.api;

import io.reactivex.Observable;

import annotations.Nullable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import app.env.TorvoVexInfo;

public interface AigisApi {
    /**
     * The payload type is Object, so the response payload is not parsed into a specific entity
     * class.
     */
    @POST("common/aigis/api/checkSmartCaptcha")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<CommonResponse<Object>> checkSmartCaptcha(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * Same request shape as checkSmartCaptcha; only the path and the parsed entity differ.
     */
    @POST("common/aigis/api/createBySmartCaptchaTicket")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<CommonResponse<AigisEntity>> createBySmartCaptchaTicket(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * Mask value 1 substitutes the RPC headers and value 2 an empty DS; for example, mask 1
         * keeps the caller's DS.
         */
        public static Observable checkSmartCaptcha(AigisApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: checkSmartCaptcha");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.checkSmartCaptcha(map, ds, body);
        }

        /**
         * A non-null final argument throws UnsupportedOperationException before the mask is read.
         */
        public static Observable createBySmartCaptchaTicket(AigisApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createBySmartCaptchaTicket");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.createBySmartCaptchaTicket(map, ds, body);
        }
    }
}
