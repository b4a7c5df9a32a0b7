/*
 * Declares three Retrofit POST endpoints on the account passport service: reactivating an account,
 * signing out and signing in with a password. Each one takes a header map from the caller, an
 * optional DS header value and a prebuilt request body. Each also sends fixed JSON Content-Type
 * and Accept headers. The nested bridges fill omitted headers from TorvoVexInfo, or ds with an
 * empty string, and then call the same method on the instance they are given.
 * AccountSessionApiKt.create builds instances through RetrofitProvider.
 */
package account.remote.api;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

import app.env.TorvoVexInfo;

import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.LoginByPasswordEntity;
import com.landaren.platform.account.oversea.sdk.data.remote.entity.signin.ReactivateAccountEntity;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 账号管理API
 */
public interface AccountSessionApi {

    /**
     * 重新激活账号
     */
    @POST("account/ma-passport/api/reactivateAccount")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<ReactivateAccountEntity>>> reactivateAccount(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * 登出
     * @return 响应数据只是一个占位符
     */
    @POST("account/ma-passport/api/logout")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @NotNull
    Observable<CommonResponse<Object>> signOut(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * Password sign-in returns the full Retrofit Response, so the subscriber gets the HTTP status
     * and headers as well as the parsed CommonResponse. signOut above yields only the body.
     */
    @POST("account/ma-passport/api/appLoginByPassword")
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @NotNull
    Observable<Response<CommonResponse<LoginByPasswordEntity>>> signInByPassword(
            @HeaderMap @NotNull Map<String,String> headers,
            @Header("DS") @Nullable String ds,
            @Body @NotNull RequestBody reqBody
    );

    /**
     * Static bridges for calls that leave out trailing arguments. Each set bit in mask picks one
     * default: bit 1 takes headers from TorvoVexInfo and bit 2 sets ds to "". The body is never
     * defaulted. For example, mask 3 replaces both, and mask 2 keeps the caller's headers.
     */
    final class DefaultImpls {
        public static Observable reactivateAccount$default(AccountSessionApi $this$reactivateAccount, Map map, String ds, RequestBody body, int mask, Object o) {
            // A non-null marker is rejected before any default is applied, so TorvoVexInfo is not
            // read and reactivateAccount is never called.
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reactivateAccount");
            } else {
                if((mask & 1) != 0) {
                    // The headers are read from TorvoVexInfo on each call rather than cached here,
                    // and any map the caller passed is discarded.
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                // With mask 0 all three arguments reach reactivateAccount unchanged. A null ds
                // then makes Retrofit leave out the DS header; the defaulted empty string is not
                // null, so it is passed on to Retrofit.
                return $this$reactivateAccount.reactivateAccount(map, ds, body);
            }
        }

        public static Observable signInByPassword$default(AccountSessionApi $this$signInByPassword, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: signInByPassword");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$signInByPassword.signInByPassword(map, ds, body);
            }
        }

        /**
         * Only bits 1 and 2 are tested, so any higher bits in mask have no effect on signOut.
         */
        public static Observable signOut$default(AccountSessionApi $this$signOut, Map map, String ds, RequestBody body, int mask, Object o) {
            if(o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: signOut");
            } else {
                if((mask & 1) != 0) {
                    map = TorvoVexInfo.INSTANCE.getRpcHeaders();
                }

                if((mask & 2) != 0) {
                    ds = "";
                }

                return $this$signOut.signOut(map, ds, body);
            }
        }
    }
}
