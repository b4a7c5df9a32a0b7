/*
 * Declares Retrofit POST endpoints for passport tokens: verifying an SToken, a cookie token or an
 * LToken, getting tokens by game token or by SToken, and getting an action ticket by SToken. The
 * three verify calls send only a header map, with no DS header and no body. The other three also
 * take an optional DS value and a JSON body. Only getActionTicketBySToken's bridge can fill
 * headers from TorvoVexInfo; the getByGameToken and getBySToken bridges default only ds, and the
 * verify calls have no bridge.
 */
package account.remote.api;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import app.env.TorvoVexInfo;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetActionTicketBySTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.GetByOldTokenEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.token.VerifySTokenEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenApi {

    /**
     * Among the verify calls, only verifySToken returns the full Response with a typed
     * VerifySTokenEntity. verifyCookieToken and verifyLToken yield only a CommonResponse of
     * Object.
     */
    @POST("account/ma-passport/token/verifySToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<VerifySTokenEntity>>> verifySToken(
            @HeaderMap @NotNull Map<String,String> headers
    );

    /**
     * getByGameToken and getBySToken parse into the same GetByOldTokenEntity, but only
     * getByGameToken wraps it in the Retrofit Response.
     */
    @POST("account/ma-passport/token/getByGameToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<GetByOldTokenEntity>>> getByGameToken(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reBody
    );

    @POST("account/ma-passport/token/verifyCookieToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<Object>> verifyCookieToken(
            @HeaderMap @NotNull Map<String,String> headers
    );

    @POST("account/ma-passport/token/verifyLToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<Object>> verifyLToken(
            @HeaderMap @NotNull Map<String,String> headers
    );

    /**
     * Unlike the other endpoints in TokenApi, this path sits under account/auth rather than
     * ma-passport.
     */
    @POST("account/auth/api/getActionTicketBySToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<GetActionTicketBySTokenEntity>> getActionTicketBySToken(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reBody
    );


    @POST("account/ma-passport/token/getBySToken")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<GetByOldTokenEntity>> getBySToken(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reBody
    );

    /**
     * Bit 1 of mask takes headers from TorvoVexInfo, and bit 2 sets ds to "". A non-null marker
     * throws.
     */
    final class DefaultImpls{
        public static Observable getActionTicketBySToken$default(TokenApi $this$getActionTicketBySToken, Map map, String ds, RequestBody body, int mask, Object o) {
            // A non-null marker throws before any defaulting is done.
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getActionTicketBySToken");
            } else {
                if((mask & 1) != 0) {
                    // This is the one bridge in TokenApi that reads headers from TorvoVexInfo. The
                    // caller's map is discarded when bit 1 is set.
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$getActionTicketBySToken.getActionTicketBySToken(map, ds, body);
            }
        }

        // headers have no default here, only ds does
        public static Observable getByGameToken$default(TokenApi $this$getByGameToken, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getByGameToken");
            } else {
                // Bit 1 is never tested, so mask 3 behaves like mask 2: the caller's map is
                // forwarded as is and ds becomes the empty string.
                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$getByGameToken.getByGameToken(map, ds, body);
            }
        }

        // headers have no default here, only ds does
        public static Observable getBySToken$default(TokenApi $this$getBySToken, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getBySToken");
            } else {
                if((mask & 2) != 0) {
                    ds = "";
                }

                // With mask 0, the caller's headers, ds and body all reach getBySToken unchanged.
                return $this$getBySToken.getBySToken(map, ds, body);
            }
        }
    }
}
