/*
 * Retrofit interface with two POST calls under the passport service: one returns a cross-token URL
 * for an SToken and one returns Discord role presence data. Both send a header map, an optional DS
 * header and a JSON RequestBody. Both return an Observable of Retrofit's Response around
 * CommonResponse, so HTTP status codes reach the subscriber. The proxy is built by
 * createDiscordTokenApi in AccountPassportServiceKt, and the nested helper fills in omitted
 * headers.
 */
package account.remote.api;

import io.reactivex.Observable;

import annotations.Nullable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetCrossTokenUrlBySTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetDiscordRolePresenceDataEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import app.env.TorvoVexInfo;

public interface DiscordTokenApi {
    /**
     * The path is under token/ rather than api/, but it is relative, so it resolves against the
     * base URL path.
     */
    @POST("account/ma-passport/token/getCrossTokenUrlBySToken")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<GetCrossTokenUrlBySTokenEntity>>> getCrossTokenUrlBySToken(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * Same request shape as the cross-token call; only the path and the parsed entity differ.
     */
    @POST("account/ma-passport/api/getDiscordRolePresenceData")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<GetDiscordRolePresenceDataEntity>>> getDiscordRolePresenceData(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * Mask value 1 sends TorvoVexInfo's RPC headers and value 2 sends DS as an empty string;
         * mask 0 forwards all arguments.
         */
        public static Observable getCrossTokenUrlBySToken(DiscordTokenApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCrossTokenUrlBySToken");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.getCrossTokenUrlBySToken(map, ds, body);
        }

        /**
         * Example: mask 3 with a null map and a null DS still calls the endpoint, with the RPC
         * headers and an empty DS.
         */
        public static Observable getDiscordRolePresenceData(DiscordTokenApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDiscordRolePresenceData");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.getDiscordRolePresenceData(map, ds, body);
        }
    }
}
