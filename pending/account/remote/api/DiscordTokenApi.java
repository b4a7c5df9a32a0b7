package account.remote.api;

import reactive.Observable2;

import annotations.Nullable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetCrossTokenUrlBySTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetDiscordRolePresenceDataEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;

import http.Body;
import http.Header;
import http.HeaderMap;
import http.Headers;
import http.POST;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import app.env.TorvoVexInfo;

/**
 * Token calls on the API domain. Each returns the Response wrapper, so the HTTP status and headers
 * remain readable.
 */
public interface DiscordTokenApi {
    @POST("account/ma-passport/token/getCrossTokenUrlBySToken")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable2<Response<CommonResponse<GetCrossTokenUrlBySTokenEntity>>> getCrossTokenUrlBySToken(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    @POST("account/ma-passport/api/getDiscordRolePresenceData")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable2<Response<CommonResponse<GetDiscordRolePresenceDataEntity>>> getDiscordRolePresenceData(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * Bit 1 fills in the RPC headers and bit 2 an empty DS value. For example, mask 1 keeps
         * the caller's DS value. A non-null last argument always throws.
         */
        public static Observable2 getCrossTokenUrlBySToken(DiscordTokenApi apiCall, Map map, String str, RequestBody requestBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getCrossTokenUrlBySToken");
            }
            if ((i & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((i & 2) != 0) {
                str = "";
            }
            return apiCall.getCrossTokenUrlBySToken(map, str, requestBody);
        }

        /**
         * Same mask rules as getCrossTokenUrlBySToken.
         */
        public static Observable2 getDiscordRolePresenceData(DiscordTokenApi apiCall, Map map, String str, RequestBody requestBody, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getDiscordRolePresenceData");
            }
            if ((i & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((i & 2) != 0) {
                str = "";
            }
            return apiCall.getDiscordRolePresenceData(map, str, requestBody);
        }
    }
}
