/*
 * Retrofit interface for the account passport service: reactivation, logins by password, third
 * party or auth ticket, registration by email or third party, config, VN webview real-name
 * confirmation and third-party binding by SToken. Every call POSTs a RequestBody with a header map
 * and an optional DS header. Each returns an RxJava Observable of Retrofit's raw Response wrapping
 * a CommonResponse, so non-2xx status codes reach onNext instead of becoming errors. The nested
 * helper has one static method per endpoint; it substitutes default headers chosen by a bit mask
 * and then calls the same endpoint on the given proxy.
 */
package account.remote.api;

import io.reactivex.Observable;

import annotations.Nullable2;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByAuthTicketEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByPasswordEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AppLoginByThirdPartyEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.BindThirdPartyBySTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.GetConfigEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ReactivateAccountEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByEmailEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.RegisterByThirdPartyEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.vnrealname.ConfirmVNWebviewRealnameEntity;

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

public interface AccountPassportApi {
    /**
     * The path is relative, so Retrofit resolves it against the base URL's own path.
     */
    @POST("account/ma-passport/api/reactivateAccount")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<ReactivateAccountEntity>>> reactivateAccount(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * Same header and body shape as the other logins; only the path and the entity parsed from
     * CommonResponse differ.
     */
    @POST("account/ma-passport/api/appLoginByThirdParty")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<AppLoginByThirdPartyEntity>>> appLoginByThirdParty(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * The caller builds the body JSON; this interface only sets the JSON Content-Type and Accept
     * headers.
     */
    @POST("account/ma-passport/api/registerByEmail")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<RegisterByEmailEntity>>> registerByEmail(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * Config is fetched with a POST rather than a GET, so callers must still supply a non-null
     * RequestBody.
     */
    @POST("account/ma-passport/api/getConfig")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<GetConfigEntity>>> getConfig(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL, unlike the relative endpoints above.
     */
    @POST("/account/ma-passport/api/registerByThirdParty")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<RegisterByThirdPartyEntity>>> registerByThirdParty(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * This path sits under app/ rather than api/ of the same service.
     */
    @POST("account/ma-passport/app/confirmVNWebviewRealname")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<ConfirmVNWebviewRealnameEntity>>> confirmVNWebviewRealname(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * No fixed Content-Type or Accept header is declared here, so the Content-Type that is sent
     * comes from the RequestBody's own media type.
     */
    @POST("account/ma-passport/api/appLoginByAuthTicket")
    @NotNull
    Observable<Response<CommonResponse<AppLoginByAuthTicketEntity>>> appLoginByAuthTicket(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * The login details travel in the request body, and Retrofit leaves the DS header out of the
     * request when it is null.
     */
    @POST("account/ma-passport/api/appLoginByPassword")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<AppLoginByPasswordEntity>>> appLoginByPassword(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    /**
     * Like registerByThirdParty, the leading slash makes this path root-relative.
     */
    @POST("/account/ma-passport/api/bindThirdPartyBySToken")
    @NotNull
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response<CommonResponse<BindThirdPartyBySTokenEntity>>> bindThirdPartyBySToken(
            @HeaderMap @NotNull Map<String, String> allHttpHeaders,
            @Header("DS") @Nullable2 String signKey,
            @Body @NotNull RequestBody request
    );

    // Fills in the default arguments selected by the bit mask before calling the API.
    final class ApiRequestDefaults {
        /**
         * The mask marks omitted arguments: value 1 replaces the header map with TorvoVexInfo's
         * RPC headers and value 2 sets DS to an empty string; the body is never defaulted.
         */
        public static Observable appLoginByAuthTicket(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            // A non-null marker argument throws before any default is applied.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: appLoginByAuthTicket");
            }
            if ((mask & 1) != 0) {
                // getRpcHeaders is called on each defaulted call rather than cached here.
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.appLoginByAuthTicket(map, ds, body);
        }

        /**
         * Example: mask 2 keeps the caller's map but sends DS as an empty string, then calls
         * appLoginByPassword on apiCall.
         */
        public static Observable appLoginByPassword(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: appLoginByPassword");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.appLoginByPassword(map, ds, body);
        }

        /**
         * Example: mask 1 with a caller DS value sends the RPC headers and that DS value
         * unchanged.
         */
        public static Observable appLoginByThirdParty(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: appLoginByThirdParty");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.appLoginByThirdParty(map, ds, body);
        }

        /**
         * Mask 3 defaults both header arguments, so a caller that passes only the proxy and the
         * body still gets the RPC headers.
         */
        public static Observable bindThirdPartyBySToken(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: bindThirdPartyBySToken");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.bindThirdPartyBySToken(map, ds, body);
        }

        /**
         * Bits above value 2 are ignored; mask 4 behaves like mask 0 and forwards every argument
         * as given.
         */
        public static Observable confirmVNWebviewRealname(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: confirmVNWebviewRealname");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.confirmVNWebviewRealname(map, ds, body);
        }

        /**
         * The return type is the raw Observable, so the CommonResponse<GetConfigEntity> element
         * type is not checked at compile time here.
         */
        public static Observable getConfig(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getConfig");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.getConfig(map, ds, body);
        }

        public static Observable reactivateAccount(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reactivateAccount");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.reactivateAccount(map, ds, body);
        }

        /**
         * Email registration follows the same default rules; the helper adds no headers beyond the
         * chosen map and DS.
         */
        public static Observable registerByEmail(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerByEmail");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.registerByEmail(map, ds, body);
        }

        /**
         * Each helper mirrors its endpoint's name and argument order, with the mask and marker
         * added at the end.
         */
        public static Observable registerByThirdParty(AccountPassportApi apiCall, Map map, String ds, RequestBody body, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerByThirdParty");
            }
            if ((mask & 1) != 0) {
                map = TorvoVexInfo.INSTANCE.getRpcHeaders();
            }
            if ((mask & 2) != 0) {
                ds = "";
            }
            return apiCall.registerByThirdParty(map, ds, body);
        }
    }
}
